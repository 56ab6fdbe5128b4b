/* Stand-in for the maker's persistent object MultimediaInfo (database corpdb) */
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
 * 多媒体文件信息（FastDFS 文件登记），表 MULTIMEDIA_INFO
 */
@Entity
@Table(name = "MULTIMEDIA_INFO")
public class MultimediaInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GenericGenerator(name = "corpdb.MultimediaInfo", strategy = "com.hc360.mmt.db.po.AssignedOrSequenceGenerator",
			parameters = @Parameter(name = "sequence_name", value = "multimedia_info_seq"))
	@GeneratedValue(generator = "corpdb.MultimediaInfo")
	private Long id;
	@Column(name = "busin_type")
	private String busintype;
	@Column(name = "delete_data")
	private Timestamp deletedata;
	@Column(name = "delete_ip")
	private String deleteip;
	@Column(name = "delete_type")
	private String deletetype;
	@Column(name = "file_id")
	private String fileid;
	@Column(name = "file_size")
	private Long filesize;
	@Column(name = "file_suffix")
	private String filesuffix;
	@Column(name = "file_type")
	private String filetype;
	@Column(name = "master_id")
	private String masterid;
	@Column(name = "update_data")
	private Timestamp updatedata;
	@Column(name = "update_ip")
	private String updateip;
	@Column(name = "upload_ip")
	private String uploadip;
	private Timestamp validity;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getBusintype() {
		return busintype;
	}

	public void setBusintype(String busintype) {
		this.busintype = busintype;
	}

	public String getDeletetype() {
		return deletetype;
	}

	public void setDeletetype(String deletetype) {
		this.deletetype = deletetype;
	}

	public String getFileid() {
		return fileid;
	}

	public void setFileid(String fileid) {
		this.fileid = fileid;
	}

	public String getFiletype() {
		return filetype;
	}

	public void setFiletype(String filetype) {
		this.filetype = filetype;
	}

	public String getMasterid() {
		return masterid;
	}

	public void setMasterid(String masterid) {
		this.masterid = masterid;
	}
}
