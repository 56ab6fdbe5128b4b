/*
 * Plain mutable record of names, ids, a file name and path, a publish timestamp, a member type, a
 * provider id and an existence flag, stored and returned through accessors with no checks or
 * defaults.
 */
package com.hc360.imgup.bo;

import java.sql.Timestamp;

public class WisdomBossBean {

	private String CreName;
	private long cremId;
	private String corName;
	private String fileName;
	private Timestamp pubDate;
	private String filePath;
	private int memTypeId;
	private long providerid;
	private boolean existFlg;
	
	public boolean getExistFlg() {
		return existFlg;
	}
	public void setExistFlg(boolean existFlg) {
		this.existFlg = existFlg;
	}
	public long getProviderid() {
		return providerid;
	}
	public void setProviderid(long providerid) {
		this.providerid = providerid;
	}
	public String getCreName() {
		return CreName;
	}
	public void setCreName(String creName) {
		// The field is spelled CreName and the parameter creName; Java names are case-sensitive,
		// so this assigns the field without needing "this".
		CreName = creName;
	}
	public long getCremId() {
		return cremId;
	}
	public void setCremId(long cremId) {
		this.cremId = cremId;
	}
	public String getCorName() {
		return corName;
	}
	public void setCorName(String corName) {
		this.corName = corName;
	}
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public String getFilePath() {
		return filePath;
	}
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	public Timestamp getPubDate() {
		return pubDate;
	}
	public void setPubDate(Timestamp pubDate) {
		// Keeps the caller's Timestamp object, and the getter hands out that same object, so
		// changing it afterwards changes the bean.
		this.pubDate = pubDate;
	}
	public int getMemTypeId() {
		return memTypeId;
	}
	public void setMemTypeId(int memTypeId) {
		this.memTypeId = memTypeId;
	}
}
