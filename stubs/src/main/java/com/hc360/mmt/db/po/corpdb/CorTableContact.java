/* Stand-in for the maker's persistent object CorTableContact (database corpdb) */
package com.hc360.mmt.db.po.corpdb;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;

/**
 * 公司联系人，表 COR_TABLE_CONTACT
 */
@Entity
@Table(name = "COR_TABLE_CONTACT")
public class CorTableContact implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GenericGenerator(name = "corpdb.CorTableContact", strategy = "com.hc360.mmt.db.po.AssignedOrSequenceGenerator",
			parameters = @Parameter(name = "sequence_name", value = "cor_table_contact_seq"))
	@GeneratedValue(generator = "corpdb.CorTableContact")
	private Long id;
	private String imagechecked;
	private String imageurl;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getImagechecked() {
		return imagechecked;
	}

	public void setImagechecked(String imagechecked) {
		this.imagechecked = imagechecked;
	}

	public String getImageurl() {
		return imageurl;
	}

	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}
}
