/* Stand-in for the maker's persistent object ChatEvalMultimedia (database corpdb) */
package com.hc360.mmt.db.po.corpdb;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;

/**
 * 洽谈评价图片，表 CHAT_EVAL_MULTIMEDIA
 */
@Entity
@Table(name = "CHAT_EVAL_MULTIMEDIA")
public class ChatEvalMultimedia implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GenericGenerator(name = "corpdb.ChatEvalMultimedia", strategy = "com.hc360.mmt.db.po.AssignedOrSequenceGenerator",
			parameters = @Parameter(name = "sequence_name", value = "chat_eval_multimedia_seq"))
	@GeneratedValue(generator = "corpdb.ChatEvalMultimedia")
	private long id;
	private String filename;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}
}
