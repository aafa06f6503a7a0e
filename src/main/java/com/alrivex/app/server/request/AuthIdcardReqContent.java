/*
 * Request body pairing a customer name with an ID card number; this class applies no checks to
 * either.
 */
package com.alrivex.app.server.request;

import com.alrivex.app.server.base.Content;

public class AuthIdcardReqContent implements Content {

	private static final long serialVersionUID = 705161131548002743L;

	private String customerName;
	private String idcard;

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public String getIdcard() {
		return idcard;
	}

	public void setIdcard(String idcard) {
		this.idcard = idcard;
	}
}
