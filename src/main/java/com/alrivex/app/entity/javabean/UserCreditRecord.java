/*
 * One credit record: a description, an amount and a creation time, all plain Serializable fields.
 */
package com.alrivex.app.entity.javabean;

import java.io.Serializable;
import java.util.Date;

/**
 * 信用记录 bean
 * 
 */
public class UserCreditRecord implements Serializable {

	private static final long serialVersionUID = -2041577457038151415L;

	private String desc;
	private float assets;
	private Date createAt;

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public float getAssets() {
		return assets;
	}

	public void setAssets(float assets) {
		this.assets = assets;
	}

	public Date getCreateAt() {
		return createAt;
	}

	/**
	 * The Date is kept by reference, so later changes to the passed object show through
	 * getCreateAt.
	 */
	public void setCreateAt(Date createAt) {
		this.createAt = createAt;
	}

}
