package com.hc360.imgup.bo;

import com.hc360.imgup.UploadType;

import java.io.Serializable;

/**
 * Stores the upload type only as its int index, so the object stays serializable without holding
 * the enum. setUploadType and getUploadType convert between the index and UploadType.
 */
public class BaseParam implements Serializable {

	private static final long serialVersionUID = 0L;
	private int uploadTypeIndex;

	/**
	 * @return the uploadTypeIndex
	 */
	public int getUploadTypeIndex() {
		return uploadTypeIndex;
	}

	/**
	 * @param uploadTypeIndex
	 *            the uploadTypeIndex to set
	 */
	public void setUploadTypeIndex(int uploadTypeIndex) {
		this.uploadTypeIndex = uploadTypeIndex;
	}

	/**
	 * Throws NullPointerException when uploadType is null, because getIndex is called on it.
	 */
	public void setUploadType(UploadType uploadType) {
		this.uploadTypeIndex = uploadType.getIndex();
	}

	public UploadType getUploadType() {
		return UploadType.getType(this.uploadTypeIndex);
	}
}
