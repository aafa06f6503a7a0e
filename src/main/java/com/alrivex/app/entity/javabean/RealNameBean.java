/*
 * Serializable real-name data: a real name and an ID card number, both strings with no format
 * checks.
 */
package com.alrivex.app.entity.javabean;

import java.io.Serializable;

public class RealNameBean implements Serializable {

	private static final long serialVersionUID = 2715668709839404007L;

	private String realName;
	private String idCard;

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getIdCard() {
		return idCard;
	}

	public void setIdCard(String idCard) {
		this.idCard = idCard;
	}
}
