/*
 * Adds a bcid and a product id to UploadBaseParam for a convert request. Both are public fields,
 * so they can be set directly or through the setters.
 */
package com.hc360.imgup.bo;

import com.hc360.imgup.bo.upload.UploadBaseParam;

public class ConvertParam extends UploadBaseParam {

	private static final long serialVersionUID = 0L;
	public long bcid;
	public long productid;
	
	public long getBcid() {
		return bcid;
	}
	public void setBcid(long bcid) {
		this.bcid = bcid;
	}
	public long getProductid() {
		return productid;
	}
	public void setProductid(long productid) {
		this.productid = productid;
	}
	

}
