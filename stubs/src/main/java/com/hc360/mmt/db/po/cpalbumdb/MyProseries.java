/* Stand-in for the maker's persistent object MyProseries (database cpalbumdb) */
package com.hc360.mmt.db.po.cpalbumdb;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;

/**
 * 相册，表 MY_PROSERIES
 */
@Entity
@Table(name = "MY_PROSERIES")
public class MyProseries implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GenericGenerator(name = "cpalbumdb.MyProseries", strategy = "com.hc360.mmt.db.po.AssignedOrSequenceGenerator",
			parameters = @Parameter(name = "sequence_name", value = "my_proseries_seq"))
	@GeneratedValue(generator = "cpalbumdb.MyProseries")
	private long id;
	private String albumType;
	private long coverphotoid;
	private String coverphotopath;
	private String isdefaultAlbum;
	private String isprivate;
	private Timestamp modifydate;
	private String operstate;
	private int photocount;
	private String photoordertype;
	private long providerid;
	private Timestamp pubdate;
	private String seriesname;
	private long sortid;
	private String states;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getAlbumType() {
		return albumType;
	}

	public void setAlbumType(String albumType) {
		this.albumType = albumType;
	}

	public long getCoverphotoid() {
		return coverphotoid;
	}

	public void setCoverphotoid(long coverphotoid) {
		this.coverphotoid = coverphotoid;
	}

	public String getCoverphotopath() {
		return coverphotopath;
	}

	public void setCoverphotopath(String coverphotopath) {
		this.coverphotopath = coverphotopath;
	}

	public String getIsdefaultAlbum() {
		return isdefaultAlbum;
	}

	public void setIsdefaultAlbum(String isdefaultAlbum) {
		this.isdefaultAlbum = isdefaultAlbum;
	}

	public String getIsprivate() {
		return isprivate;
	}

	public void setIsprivate(String isprivate) {
		this.isprivate = isprivate;
	}

	public Timestamp getModifydate() {
		return modifydate;
	}

	public void setModifydate(Timestamp modifydate) {
		this.modifydate = modifydate;
	}

	public String getOperstate() {
		return operstate;
	}

	public void setOperstate(String operstate) {
		this.operstate = operstate;
	}

	public int getPhotocount() {
		return photocount;
	}

	public void setPhotocount(int photocount) {
		this.photocount = photocount;
	}

	public String getPhotoordertype() {
		return photoordertype;
	}

	public void setPhotoordertype(String photoordertype) {
		this.photoordertype = photoordertype;
	}

	public long getProviderid() {
		return providerid;
	}

	public void setProviderid(long providerid) {
		this.providerid = providerid;
	}

	public Timestamp getPubdate() {
		return pubdate;
	}

	public void setPubdate(Timestamp pubdate) {
		this.pubdate = pubdate;
	}

	public String getSeriesname() {
		return seriesname;
	}

	public void setSeriesname(String seriesname) {
		this.seriesname = seriesname;
	}

	public long getSortid() {
		return sortid;
	}

	public void setSortid(long sortid) {
		this.sortid = sortid;
	}

	public String getStates() {
		return states;
	}

	public void setStates(String states) {
		this.states = states;
	}
}
