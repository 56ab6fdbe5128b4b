/*
 * Base holder for upload values kept outside the database: provider id, a Tmppic list, the cached
 * file name and index, company name, upload type and user name, each in a field with a getter and
 * setter.
 */
package com.hc360.imgup.bo.notransaction;

import com.hc360.imgup.UploadType;
import com.hc360.mmt.db.po.corpdb.Tmppic;

import java.util.ArrayList;
import java.util.List;

public class NTParam {
	/**
	 * 参数,可独立在列表中,不在数据库中的类使用
	 */
	
	private Long providerid;
	public Long getProviderid() {
		return providerid;
	}
	public void setProviderid(Long providerid) {
		this.providerid = providerid;
	}

	/**
	 * Starts empty and is package-private; setListTmppic replaces the reference rather than
	 * copying the elements.
	 */
	List<Tmppic> listTmppic = new ArrayList<Tmppic>();

	public List<Tmppic> getListTmppic() {
		return listTmppic;
	}
	public void setListTmppic(List<Tmppic> listTmppic) {
		this.listTmppic = listTmppic;
	}
	private String tmpName = "";// 多媒体在 cache里的文件名。
	public String getTmpName() {
		return tmpName;
	}
	public void setTmpName(String tmpName) {
		this.tmpName = tmpName;
	}
	private int newId = 1;// 多媒体在 cache里的索引。

	public int getNewId() {
		return newId;
	}

	public void setNewId(int newId) {
		this.newId = newId;
	}
	private String companyName = "";//公司名
	public String getCompanyName() {
		return companyName;
	}
	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}
	private UploadType uploadType;
	public UploadType getUploadType() {
		return uploadType;
	}
	public void setUploadType(UploadType uploadType) {
		this.uploadType = uploadType;
	}
	/**
	 * AlbumNTParam overrides both username accessors with its own private field, so for
	 * AlbumNTParam instances this field is never read or written through them.
	 */
	private String username;
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	
	
	
}
