/* Stand-in for the maker's persistent object FlashBgMultimedia (database siteconfigdb) */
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
 * Flash 背景，表 FLASH_BG_MULTIMEDIA
 */
@Entity
@Table(name = "FLASH_BG_MULTIMEDIA")
public class FlashBgMultimedia implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GenericGenerator(name = "siteconfigdb.FlashBgMultimedia", strategy = "com.hc360.mmt.db.po.AssignedOrSequenceGenerator",
			parameters = @Parameter(name = "sequence_name", value = "flash_bg_multimedia_seq"))
	@GeneratedValue(generator = "siteconfigdb.FlashBgMultimedia")
	private Long id;
	private String checked;
	private String filename;
	private long providerid;
	private Timestamp updatedate;
	private Timestamp uploaddate;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getChecked() {
		return checked;
	}

	public void setChecked(String checked) {
		this.checked = checked;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public long getProviderid() {
		return providerid;
	}

	public void setProviderid(long providerid) {
		this.providerid = providerid;
	}

	public Timestamp getUpdatedate() {
		return updatedate;
	}

	public void setUpdatedate(Timestamp updatedate) {
		this.updatedate = updatedate;
	}

	public Timestamp getUploaddate() {
		return uploaddate;
	}

	public void setUploaddate(Timestamp uploaddate) {
		this.uploaddate = uploaddate;
	}
}
