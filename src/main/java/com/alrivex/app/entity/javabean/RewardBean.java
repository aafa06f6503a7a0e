/*
 * Serializable reward with a name and an integer amount in fen; for example, an amount of 250
 * means 2.50 yuan.
 */
package com.alrivex.app.entity.javabean;

import java.io.Serializable;

public class RewardBean implements Serializable {

	private static final long serialVersionUID = -1507015485543533636L;

	private String name;
	private int amount; // 金额（分）

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}
}
