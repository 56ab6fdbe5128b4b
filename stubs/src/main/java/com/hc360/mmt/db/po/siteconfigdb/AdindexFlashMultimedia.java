/* Stand-in for the maker's persistent object AdindexFlashMultimedia (database siteconfigdb) */
package com.hc360.mmt.db.po.siteconfigdb;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;

/**
 * 首页广告 Flash，表 ADINDEX_FLASH_MULTIMEDIA
 */
@Entity
@Table(name = "ADINDEX_FLASH_MULTIMEDIA")
public class AdindexFlashMultimedia implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GenericGenerator(name = "siteconfigdb.AdindexFlashMultimedia", strategy = "com.hc360.mmt.db.po.AssignedOrSequenceGenerator",
			parameters = @Parameter(name = "sequence_name", value = "adindex_flash_multimedia_seq"))
	@GeneratedValue(generator = "siteconfigdb.AdindexFlashMultimedia")
	private Long id;
	private String fileclass;
	private String filename;
	private int height;
	private long providerid;
	private Timestamp uploaddate;
	private int width;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getFileclass() {
		return fileclass;
	}

	public void setFileclass(String fileclass) {
		this.fileclass = fileclass;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public long getProviderid() {
		return providerid;
	}

	public void setProviderid(long providerid) {
		this.providerid = providerid;
	}

	public Timestamp getUploaddate() {
		return uploaddate;
	}

	public void setUploaddate(Timestamp uploaddate) {
		this.uploaddate = uploaddate;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}
}
