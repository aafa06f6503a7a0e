/*
 * Login request body with just a username and a password, both passed through unchanged by these
 * accessors.
 */
package com.alrivex.app.server.request;

import com.alrivex.app.server.base.Content;

public class SystemLoginReqContent implements Content {

	private static final long serialVersionUID = -2152453303279029706L;

	private String username;
	private String password;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
