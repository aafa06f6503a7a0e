/*
 * Login response content that bundles an access token string with an AccountInfoBean. The two
 * fields are independent, and nothing here checks that both are set before the object is used.
 */
package com.alrivex.app.server.response;

import com.alrivex.app.entity.javabean.AccountInfoBean;
import com.alrivex.app.server.base.Content;

public class SystemLoginRespContent implements Content {

	private static final long serialVersionUID = 2979645257805121368L;
	private String accessToken;
	private AccountInfoBean accountInfo;
	public String getAccessToken() {
		return accessToken;
	}
	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}
	public AccountInfoBean getAccountInfo() {
		return accountInfo;
	}
	public void setAccountInfo(AccountInfoBean accountInfo) {
		this.accountInfo = accountInfo;
	}

}
