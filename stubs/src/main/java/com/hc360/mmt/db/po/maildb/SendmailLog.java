/* Stand-in for the maker's persistent object SendmailLog (database maildb) */
package com.hc360.mmt.db.po.maildb;

import java.io.Serializable;
import java.sql.Clob;
import java.sql.Timestamp;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;

/**
 * 邮件发送日志，表 SENDMAIL_LOG
 */
@Entity
@Table(name = "SENDMAIL_LOG")
public class SendmailLog implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GenericGenerator(name = "maildb.SendmailLog", strategy = "com.hc360.mmt.db.po.AssignedOrSequenceGenerator",
			parameters = @Parameter(name = "sequence_name", value = "sendmail_log_seq"))
	@GeneratedValue(generator = "maildb.SendmailLog")
	private long id;
	private String aceptermail;
	private String aceptman;
	private String attachment;
	@Lob
	private Clob body;
	private String filenotes;
	private String logtype;
	private String mailtype;
	private Timestamp senddate;
	private String sendermail;
	private String sendman;
	private String sendsuc;
	private String sendtimes;
	private String title;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getAceptermail() {
		return aceptermail;
	}

	public void setAceptermail(String aceptermail) {
		this.aceptermail = aceptermail;
	}

	public String getAceptman() {
		return aceptman;
	}

	public void setAceptman(String aceptman) {
		this.aceptman = aceptman;
	}

	public String getAttachment() {
		return attachment;
	}

	public void setAttachment(String attachment) {
		this.attachment = attachment;
	}

	public Clob getBody() {
		return body;
	}

	public void setBody(Clob body) {
		this.body = body;
	}

	public String getFilenotes() {
		return filenotes;
	}

	public void setFilenotes(String filenotes) {
		this.filenotes = filenotes;
	}

	public String getLogtype() {
		return logtype;
	}

	public void setLogtype(String logtype) {
		this.logtype = logtype;
	}

	public String getMailtype() {
		return mailtype;
	}

	public void setMailtype(String mailtype) {
		this.mailtype = mailtype;
	}

	public Timestamp getSenddate() {
		return senddate;
	}

	public void setSenddate(Timestamp senddate) {
		this.senddate = senddate;
	}

	public String getSendermail() {
		return sendermail;
	}

	public void setSendermail(String sendermail) {
		this.sendermail = sendermail;
	}

	public String getSendman() {
		return sendman;
	}

	public void setSendman(String sendman) {
		this.sendman = sendman;
	}

	public String getSendsuc() {
		return sendsuc;
	}

	public void setSendsuc(String sendsuc) {
		this.sendsuc = sendsuc;
	}

	public String getSendtimes() {
		return sendtimes;
	}

	public void setSendtimes(String sendtimes) {
		this.sendtimes = sendtimes;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
