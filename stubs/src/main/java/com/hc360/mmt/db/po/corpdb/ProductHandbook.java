/* Stand-in for the maker's persistent object ProductHandbook (database corpdb) */
package com.hc360.mmt.db.po.corpdb;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;

/**
 * 产品说明书，表 PRODUCT_HANDBOOK
 */
@Entity
@Table(name = "PRODUCT_HANDBOOK")
public class ProductHandbook implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GenericGenerator(name = "corpdb.ProductHandbook", strategy = "com.hc360.mmt.db.po.AssignedOrSequenceGenerator",
			parameters = @Parameter(name = "sequence_name", value = "product_handbook_seq"))
	@GeneratedValue(generator = "corpdb.ProductHandbook")
	private long id;
	private Timestamp checkdate;
	private String checked;
	private String checkman;
	private long editchecked;
	private String editpicname;
	private String filename;
	private String filenotes;
	private long productid;
	private Timestamp updatetime;
	@Column(name = "upload_date")
	private Timestamp uploaddate;
	private String uploader;
	private String whoupdate;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public Timestamp getCheckdate() {
		return checkdate;
	}

	public void setCheckdate(Timestamp checkdate) {
		this.checkdate = checkdate;
	}

	public String getChecked() {
		return checked;
	}

	public void setChecked(String checked) {
		this.checked = checked;
	}

	public String getCheckman() {
		return checkman;
	}

	public void setCheckman(String checkman) {
		this.checkman = checkman;
	}

	public long getEditchecked() {
		return editchecked;
	}

	public void setEditchecked(long editchecked) {
		this.editchecked = editchecked;
	}

	public String getEditpicname() {
		return editpicname;
	}

	public void setEditpicname(String editpicname) {
		this.editpicname = editpicname;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public String getFilenotes() {
		return filenotes;
	}

	public void setFilenotes(String filenotes) {
		this.filenotes = filenotes;
	}

	public long getProductid() {
		return productid;
	}

	public void setProductid(long productid) {
		this.productid = productid;
	}

	public Timestamp getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(Timestamp updatetime) {
		this.updatetime = updatetime;
	}

	public Timestamp getUploaddate() {
		return uploaddate;
	}

	public void setUploaddate(Timestamp uploaddate) {
		this.uploaddate = uploaddate;
	}

	public String getUploader() {
		return uploader;
	}

	public void setUploader(String uploader) {
		this.uploader = uploader;
	}

	public String getWhoupdate() {
		return whoupdate;
	}

	public void setWhoupdate(String whoupdate) {
		this.whoupdate = whoupdate;
	}
}
