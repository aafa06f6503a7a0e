/*
 * Carries a safe vault code and an effective date as a Content payload, with plain accessors and
 * no validation; both start null.
 */
package com.alrivex.app.server.request;

import com.alrivex.app.server.base.Content;

import java.util.Date;

/**
 * 我的保险库请求内容
 */
public class MyTreasuryReqContent implements Content {
	private static final long serialVersionUID = -8675822074216343175L;
	/**
	 * 保险库编号
	 */
	private String safeVaultCode;
	/**
	 * 生效时间
	 */
	private Date effectiveDate;

	public String getSafeVaultCode() {
		return safeVaultCode;
	}

	/**
	 * Returns the stored Date itself, not a copy, so a caller's changes to it alter this request.
	 */
	public Date getEffectiveDate() {
		return effectiveDate;
	}

	public void setSafeVaultCode(String safeVaultCode) {
		this.safeVaultCode = safeVaultCode;
	}

	public void setEffectiveDate(Date effectiveDate) {
		this.effectiveDate = effectiveDate;
	}
}
