/*
 * Image generation contract whose only input is a parameter map.
 */
package com.hc360.rsf.imgup;

import java.util.Map;

public interface GenerateImgService2 {

	public Map<String,Object> generateImg2(Map<String,Object> paraMap);

	public Object generateImg(Map<String,String> paraMap);
}
