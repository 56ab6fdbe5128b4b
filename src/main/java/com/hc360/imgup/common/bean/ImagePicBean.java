/*
 * Bundles the inputs of one image upload into a single object passed between calls: the raw file
 * bytes, a company name with its flag, a watermark name with its flag, an ImageInfo and a
 * watermark location. Each field can be replaced through its setter. Nothing is validated or
 * copied, so the byte array a caller passes in is the same array the getter hands back.
 */
package com.hc360.imgup.common.bean;

/**
 * 图片封装一个JO传递参数，放到一个对象来管理，而不是 filecontext，companyName，companyFlag.... 那样散乱管理
 */
public class ImagePicBean {

	/**
	 * Stored by reference; a change to the caller's array shows through getFileContext.
	 */
	private byte[] fileContext;

	private String hcWaterName;
	 
	private String companyName;

	private int companyFlag;

	private int hcWaterFlag;

	private ImageInfo imageInfo;

	private String waterLocation;
	
	/**
	 * The argument order differs from the field order: the company name and flag come before the
	 * watermark name and flag. Both pairs are String then int, so swapping them still compiles.
	 */
	public ImagePicBean(byte[] fileContext, String companyName, int companyFlag,
			String hcWaterName, int hcWaterFlag, ImageInfo imageInfo, String waterLocation) {
		this.fileContext = fileContext;
		this.companyName = companyName;
		this.companyFlag = companyFlag;
		this.hcWaterName = hcWaterName;
		this.hcWaterFlag = hcWaterFlag;
		this.imageInfo = imageInfo;
		this.waterLocation = waterLocation;
	}

	/**
	 * Returns the stored array itself, not a copy.
	 */
	public byte[] getFileContext() {
		return fileContext;
	}

	public void setFileContext(byte[] fileContext) {
		this.fileContext = fileContext;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public int getCompanyFlag() {
		return companyFlag;
	}

	public void setCompanyFlag(int companyFlag) {
		this.companyFlag = companyFlag;
	}

	public int getHcWaterFlag() {
		return hcWaterFlag;
	}

	public void setHcWaterFlag(int hcWaterFlag) {
		this.hcWaterFlag = hcWaterFlag;
	}

	public ImageInfo getImageInfo() {
		return imageInfo;
	}

	public void setImageInfo(ImageInfo imageInfo) {
		this.imageInfo = imageInfo;
	}

	public String getWaterLocation() {
		return waterLocation;
	}

	public void setWaterLocation(String waterLocation) {
		this.waterLocation = waterLocation;
	}

	public String getHcWaterName() {
		return hcWaterName;
	}

	public void setHcWaterName(String hcWaterName) {
		this.hcWaterName = hcWaterName;
	}
	
	
}
