/*
 * Serializable coupon holding only its code string, exposed through a getter and setter.
 */
package com.alrivex.app.entity.javabean;

import java.io.Serializable;

public class CouponBean implements Serializable {

	private static final long serialVersionUID = -3483473093096825303L;

	private String code; // 券码

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
