/*
 * Serializable ticket record with a name and an expiry Date. The Date is stored and returned by
 * reference, so a caller that mutates it changes the bean too.
 */
package com.alrivex.app.entity.javabean;

import java.io.Serializable;
import java.util.Date;

public class CooperateTicketBean implements Serializable {

	private static final long serialVersionUID = 157712623961216789L;

	private String name;
	private Date expireDate; // 过期时间

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Date getExpireDate() {
		return expireDate;
	}

	public void setExpireDate(Date expireDate) {
		this.expireDate = expireDate;
	}
}
