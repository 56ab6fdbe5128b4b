/*
 * Carries album-upload values between steps outside a database transaction. It extends NTParam
 * with the album, its multimedia record, a custom-attribute record, and ids for the album, picture
 * and sort position. Every member is a plain field behind a getter and setter, so callers can fill
 * them in any order and read back the same references. The boxed Long ids stay null until set,
 * while countPic and memtypeid start at 0.
 */
package com.hc360.imgup.bo.notransaction;

import com.hc360.mmt.db.po.corpdb.ProMultimediaOther;
import com.hc360.mmt.db.po.cpalbumdb.MyProseries;
import com.hc360.mmt.db.po.cpalbumdb.ProMultimedia;

public class AlbumNTParam extends NTParam {
	/**
	 * 相册表，ProMultimedia的传递，放在此处。
	 */
	
	private int countPic;//相册中的图片数
	private Long albumid;
	private Long pmid;
	private Long sortid;
	private String sortType;//排序
	private String username;
	/**
	 * pm and album have no access modifier, so same-package classes can read or assign them
	 * directly without the setters; both start null.
	 */
	ProMultimedia pm = null;//传递的多媒体值
	MyProseries album = null;//用于存储相册
	private ProMultimediaOther pmOther;//自定义属性表
	private long memtypeid; //图片存储目录（根据用户等级所加目录）
	public String getSortType() {
		return sortType;
	}
	public void setSortType(String sortType) {
		this.sortType = sortType;
	}
	public MyProseries getAlbum() {
		return album;
	}
	public void setAlbum(MyProseries album) {
		this.album = album;
	}
	public ProMultimedia getPm() {
		return pm;
	}
	public void setPm(ProMultimedia pm) {
		this.pm = pm;
	}
	public int getCountPic() {
		return countPic;
	}
	public void setCountPic(int countPic) {
		this.countPic = countPic;
	}
	public Long getAlbumid() {
		return albumid;
	}
	public void setAlbumid(Long albumid) {
		this.albumid = albumid;
	}
	public Long getPmid() {
		return pmid;
	}
	public void setPmid(Long pmid) {
		this.pmid = pmid;
	}
	public Long getSortid() {
		return sortid;
	}
	public void setSortid(Long sortid) {
		this.sortid = sortid;
	}
	
	public ProMultimediaOther getPmOther() {
		return pmOther;
	}
	public void setPmOther(ProMultimediaOther pmOther) {
		this.pmOther = pmOther;
	}
	
	
	public long getMemtypeid() {
		return memtypeid;
	}
	public void setMemtypeid(long memtypeid) {
		this.memtypeid = memtypeid;
	}
	
	
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
}
