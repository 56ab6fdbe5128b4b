/* Stand-in for the maker's persistent object OnCorTableContact (database corpdb) */
package com.hc360.mmt.db.po.corpdb;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;

/**
 * 在线公司联系人，表 ON_COR_TABLE_CONTACT
 */
@Entity
@Table(name = "ON_COR_TABLE_CONTACT")
public class OnCorTableContact implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GenericGenerator(name = "corpdb.OnCorTableContact", strategy = "com.hc360.mmt.db.po.AssignedOrSequenceGenerator",
			parameters = @Parameter(name = "sequence_name", value = "on_cor_table_contact_seq"))
	@GeneratedValue(generator = "corpdb.OnCorTableContact")
	private long id;
	private String imagechecked;
	private String imageurl;

	public long getId() {
		return id;
	}

	public void setId(long id) {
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
