/*
 * Response body carrying a single int credit value, which is 0 when never set.
 */
package com.alrivex.app.server.response;

import com.alrivex.app.server.base.Content;

public class CreditsRespContent implements Content {

	private static final long serialVersionUID = 546295536220288881L;

	private int credit; // 积分（分）

	public int getCredit() {
		return credit;
	}

	public void setCredit(int credit) {
		this.credit = credit;
	}
}
