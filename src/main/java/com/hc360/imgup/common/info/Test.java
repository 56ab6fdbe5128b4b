/*
 * Looks up the album upload settings, which loads UploadParamConfig, then prints 11.
 */
package com.hc360.imgup.common.info;

import com.hc360.imgup.UploadType;

public class Test {

	public static void main(String[] args) {
		UploadParamConfig.getUploadParam(UploadType.ALBUM_IMG);
		System.out.println(11);

	}

}
