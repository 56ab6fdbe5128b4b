/*
 * Carries an award id and the operator's name for generating an award certificate, on top of the
 * fields inherited from BaseParam.
 */
package com.hc360.imgup.bo;

import java.io.Serializable;

/**
 * 生成奖状证书的参数
 */
public class AwardParam extends BaseParam implements Serializable {

	private static final long serialVersionUID = 0L;
	private long id;//奖项id（CorAward）
	private String operator;//操作人

	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getOperator() {
		return operator;
	}
	public void setOperator(String operator) {
		this.operator = operator;
	}
}
