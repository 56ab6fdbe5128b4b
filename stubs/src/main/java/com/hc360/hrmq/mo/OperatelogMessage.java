/* Stand-in for the maker's message-queue client: the operation log message. */
package com.hc360.hrmq.mo;

import java.io.Serializable;
import java.sql.Timestamp;

public class OperatelogMessage implements Serializable {
	private static final long serialVersionUID = 1L;

	private String modName;		// 模块名称
	private long opType;		// 操作类型
	private String opDescribe;	// 操作描述
	private String infoId;		// 信息ID
	private long providerId;	// 供应商ID
	private long portalId;		// 门户ID
	private String sessionId;
	private Timestamp opDate;	// 操作时间
	private String operator;	// 操作人账号
	private String opIp;		// 操作人IP

	public void setModName(String modName) {
		this.modName = modName;
	}

	public void setOpType(long opType) {
		this.opType = opType;
	}

	public void setOpDescribe(String opDescribe) {
		this.opDescribe = opDescribe;
	}

	public void setInfoId(String infoId) {
		this.infoId = infoId;
	}

	public void setProviderId(long providerId) {
		this.providerId = providerId;
	}

	public void setPortalId(long portalId) {
		this.portalId = portalId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public void setOpDate(Timestamp opDate) {
		this.opDate = opDate;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public void setOpIp(String opIp) {
		this.opIp = opIp;
	}

	public String toString() {
		return "OperatelogMessage[modName=" + modName + ", opType=" + opType + ", opDescribe=" + opDescribe
				+ ", infoId=" + infoId + ", providerId=" + providerId + ", portalId=" + portalId
				+ ", sessionId=" + sessionId + ", opDate=" + opDate + ", operator=" + operator + ", opIp=" + opIp + "]";
	}
}
