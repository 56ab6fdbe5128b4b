/* Stand-in for the maker's persistent object OnCorTable (database corpdb) */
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
 * 在线公司表，id 为会员 providerid，表 ON_COR_TABLE
 */
@Entity
@Table(name = "ON_COR_TABLE")
public class OnCorTable implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GenericGenerator(name = "corpdb.OnCorTable", strategy = "com.hc360.mmt.db.po.AssignedOrSequenceGenerator",
			parameters = @Parameter(name = "sequence_name", value = "on_cor_table_seq"))
	@GeneratedValue(generator = "corpdb.OnCorTable")
	@Column(name = "providerid")
	private long id;
	private long authenorg;
	private String contacter;
	private String dbcode;
	private String email;
	private String identity;
	private int memtypeid;
	private long mmtages;
	private String name;
	private Timestamp pubdate;
	private String username;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getAuthenorg() {
		return authenorg;
	}

	public void setAuthenorg(long authenorg) {
		this.authenorg = authenorg;
	}

	public String getContacter() {
		return contacter;
	}

	public void setContacter(String contacter) {
		this.contacter = contacter;
	}

	public String getDbcode() {
		return dbcode;
	}

	public void setDbcode(String dbcode) {
		this.dbcode = dbcode;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getIdentity() {
		return identity;
	}

	public void setIdentity(String identity) {
		this.identity = identity;
	}

	public int getMemtypeid() {
		return memtypeid;
	}

	public void setMemtypeid(int memtypeid) {
		this.memtypeid = memtypeid;
	}

	public long getMmtages() {
		return mmtages;
	}

	public void setMmtages(long mmtages) {
		this.mmtages = mmtages;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Timestamp getPubdate() {
		return pubdate;
	}

	public void setPubdate(Timestamp pubdate) {
		this.pubdate = pubdate;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}
}
