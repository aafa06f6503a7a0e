/*
 * Serializable record for one insurance item held by the user: id, name, icon address, remaining
 * copies, coverage length in days and an expiry Date. MyTreasury keeps a list of these for each
 * category.
 */
package com.alrivex.app.entity.javabean;

import java.io.Serializable;
import java.util.Date;

public class InsuranceSafeVo implements Serializable {

	private static final long serialVersionUID = 2302539053333278895L;

	private int id;
	private String name;
	private String icon;
	private int amount; // 剩余份数
	private int guaranteePeriod; // 保障天数
	/**
	 * Unlike the day count above, this is an absolute point in time, and it is returned by
	 * reference without copying.
	 */
	private Date expireAt;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public int getGuaranteePeriod() {
		return guaranteePeriod;
	}

	public void setGuaranteePeriod(int guaranteePeriod) {
		this.guaranteePeriod = guaranteePeriod;
	}

	public Date getExpireAt() {
		return expireAt;
	}

	public void setExpireAt(Date expireAt) {
		this.expireAt = expireAt;
	}
}
