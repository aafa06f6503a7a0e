/*
 * Carries an insurance code and a label as a Content payload, with plain accessors and no
 * validation.
 */
package com.alrivex.app.server.request;

import com.alrivex.app.server.base.Content;

/**
 * 存入保险库请求类
 */
public class IntoTreasuryReqContent implements Content {
	private static final long serialVersionUID = 4194513929589713594L;
	/**
	 * 保险代码
	 */
	private String insuranceCode;
	/**
	 * Free-form text; nothing here limits it to known labels or ties it to insuranceCode.
	 */
	private String label;


	public String getInsuranceCode() {
		return insuranceCode;
	}
	public String getLabel() {
		return label;
	}
	public void setInsuranceCode(String insuranceCode) {
		this.insuranceCode = insuranceCode;
	}

	public void setLabel(String label) {
		this.label = label;
	}


}
