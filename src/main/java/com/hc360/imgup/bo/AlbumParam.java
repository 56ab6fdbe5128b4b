/*
 * Carries the request data for an album upload on top of the fields inherited from MultiFileParam:
 * the album id, a maximum count, one file's name and size, an int isAddWater flag, the uploader's
 * user name and IP, and whoinput. The class only stores these values and does not check them.
 */
package com.hc360.imgup.bo;

import java.io.Serializable;

public class AlbumParam extends MultiFileParam implements Serializable {
	private static final long serialVersionUID = 0L;
 
	private long albumid;
	private long maxCount;

	private String filename;
	private long filesize;
	public String getWhoinput() {
		return whoinput;
	}

	public void setWhoinput(String whoinput) {
		this.whoinput = whoinput;
	}

	private String whoinput;
	public long getFilesize() {
		return filesize;
	}

	public void setFilesize(long filesize) {
		this.filesize = filesize;
	}

	/**
	 * Kept as an int rather than a boolean. The shown code does not interpret its values.
	 */
	private int isAddWater;

	private String userName;
	private String ip;

	
	public long getAlbumid() {
		return albumid;
	}

	public void setAlbumid(long albumid) {
		this.albumid = albumid;
	}

	public long getMaxCount() {
		return maxCount;
	}

	public void setMaxCount(long maxCount) {
		this.maxCount = maxCount;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public int getIsAddWater() {
		return isAddWater;
	}

	public void setIsAddWater(int isAddWater) {
		this.isAddWater = isAddWater;
	}

	public String getUserName() {
		return userName;

	}
 

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

}
