/* Stand-in for the maker's persistent object HrInfo (database corpdb) */
package com.hc360.mmt.db.po.corpdb;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;

/**
 * 招聘信息（简历附件），表 HR_INFO
 */
@Entity
@Table(name = "HR_INFO")
public class HrInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GenericGenerator(name = "corpdb.HrInfo", strategy = "com.hc360.mmt.db.po.AssignedOrSequenceGenerator",
			parameters = @Parameter(name = "sequence_name", value = "hr_info_seq"))
	@GeneratedValue(generator = "corpdb.HrInfo")
	private long id;
	private Timestamp updatetime;
	private Timestamp uploaddate;
	private String uploadnewname;
	private String uploadoldname;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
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

	public String getUploadnewname() {
		return uploadnewname;
	}

	public void setUploadnewname(String uploadnewname) {
		this.uploadnewname = uploadnewname;
	}

	public String getUploadoldname() {
		return uploadoldname;
	}

	public void setUploadoldname(String uploadoldname) {
		this.uploadoldname = uploadoldname;
	}
}
