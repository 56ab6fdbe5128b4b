/*
 * Holds one certificate record for a provider: ids, the certificate type, stored file name and
 * path, registration code, company name, validity dates, a minimum membership age, the issuing
 * authority and a contact person. The String getters pass their fields through Convert.getString
 * before returning them. The two date-string getters return "" when no date is set and otherwise
 * format the Timestamp through ImgupDate with a year-month-day pattern written in Chinese
 * characters. The setters store their arguments as given, without validation.
 */
package com.hc360.imgup.bo;

import com.hc360.b2b.util.Convert;
import com.hc360.imgup.cycle.ImgupDate;

import java.sql.Timestamp;

public class CertificateBean {

	private long providerId;// 供应商ID|
	private int memTypeId;// 会员类型ID|
	private long id;// ID|是|
	/**
	 * Read through getExistFlg, which uses the get prefix rather than is.
	 */
	private boolean existFlg;// 是否存在证书|
	private long cremId;// 证书类型ID|
	private String fileName;// 文件名称，不带后缀名|如：007_sww5a_1984968c|
	private String filePath;// 文件保存路径，服务器上硬盘的路径|
	private String creName;// 证书类型名称|如：企业法人营业执照|
	private String dCode;// 证书编号，即企业执照注册号|
	private String corName;// 公司名称|
	private Timestamp startDate;// 证书起始时间|yyyyMMdd|
	private Timestamp endDate;// 证书截止时间|yyyyMMdd|
	private int mmtAges;// 最低会员年限

	private long authenorg;// 证书发证机构
	private String contacter;// 联系人

	public String getContacter() {
		return contacter;
	}

	public void setContacter(String contacter) {
		this.contacter = contacter;
	}

	public long getAuthenorg() {
		return authenorg;
	}

	public void setAuthenorg(long authenorg) {
		this.authenorg = authenorg;
	}

	public long getProviderId() {
		return providerId;
	}

	public void setProviderId(long providerId) {
		this.providerId = providerId;
	}

	public int getMemTypeId() {
		return memTypeId;
	}

	public void setMemTypeId(int memTypeId) {
		this.memTypeId = memTypeId;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public boolean getExistFlg() {
		return existFlg;
	}

	public void setExistFlg(boolean existFlg) {
		this.existFlg = existFlg;
	}

	public long getCremId() {
		return cremId;
	}

	public void setCremId(long cremId) {
		this.cremId = cremId;
	}

	public String getFileName() {
		return Convert.getString(this.fileName);
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFilePath() {
		return Convert.getString(this.filePath);
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getCreName() {
		return Convert.getString(this.creName);
	}

	public void setCreName(String creName) {
		this.creName = creName;
	}

	public String getDCode() {
		return Convert.getString(this.dCode);
	}

	public void setDCode(String dCode) {
		this.dCode = dCode;
	}

	public String getCorName() {
		return Convert.getString(this.corName);
	}

	public void setCorName(String corName) {
		this.corName = corName;
	}

	public Timestamp getStartDate() {
		return startDate;
	}

	/**
	 * Returns "" when startDate is null, so ImgupDate is never given a null date. Otherwise the
	 * date is formatted with the pattern "yyyy年MM月dd日".
	 */
	public String getStartDateString() {
		if (startDate == null)
			return "";
		return ImgupDate.getString(startDate, "yyyy年MM月dd日");
	}

	public void setStartDate(Timestamp startDate) {
		this.startDate = startDate;
	}

	public Timestamp getEndDate() {
		return endDate;
	}

	/**
	 * Handles a null endDate the same way as startDate: it returns "" and does not call ImgupDate.
	 */
	public String getEndDateString() {
		if (endDate == null)
			return "";
		return ImgupDate.getString(endDate, "yyyy年MM月dd日");
	}

	public void setEndDate(Timestamp endDate) {
		this.endDate = endDate;
	}

	public int getMmtAges() {
		return this.mmtAges;
	}

	public void setMmtAges(int mmtAges) {
		this.mmtAges = mmtAges;
	}

}
