/* Stand-in for the maker's persistent object BusinesscardMultimedia (database corpdb) */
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
 * 名片图片，id 为会员 providerid，表 BUSINESSCARD_MULTIMEDIA
 */
@Entity
@Table(name = "BUSINESSCARD_MULTIMEDIA")
public class BusinesscardMultimedia implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GenericGenerator(name = "corpdb.BusinesscardMultimedia", strategy = "com.hc360.mmt.db.po.AssignedOrSequenceGenerator",
			parameters = @Parameter(name = "sequence_name", value = "businesscard_multimedia_seq"))
	@GeneratedValue(generator = "corpdb.BusinesscardMultimedia")
	private long id;
	private String address;
	private String companyname;
	private String contacter;
	private String fax;
	private String filename;
	private String netaddr;
	private String office;
	private String phone;
	private long status;
	private String tel;
	private Timestamp uploaddate;
	private String username;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCompanyname() {
		return companyname;
	}

	public void setCompanyname(String companyname) {
		this.companyname = companyname;
	}

	public String getContacter() {
		return contacter;
	}

	public void setContacter(String contacter) {
		this.contacter = contacter;
	}

	public String getFax() {
		return fax;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public String getNetaddr() {
		return netaddr;
	}

	public void setNetaddr(String netaddr) {
		this.netaddr = netaddr;
	}

	public String getOffice() {
		return office;
	}

	public void setOffice(String office) {
		this.office = office;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public long getStatus() {
		return status;
	}

	public void setStatus(long status) {
		this.status = status;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public Timestamp getUploaddate() {
		return uploaddate;
	}

	public void setUploaddate(Timestamp uploaddate) {
		this.uploaddate = uploaddate;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}
}
