/*
 * Request body for registration: a username, a password, the captcha and a channel number string,
 * all stored without checks.
 */
package com.alrivex.app.server.request;

import com.alrivex.app.server.base.Content;

public class RegisterReqContent implements Content {

	private static final long serialVersionUID = 1476341106549883046L;

	private String username;
	private String password;
	private String captcha;
	private String channelNo;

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

	public String getCaptcha() {
		return captcha;
	}

	public void setCaptcha(String captcha) {
		this.captcha = captcha;
	}

	public String getChannelNo() {
		return channelNo;
	}

	public void setChannelNo(String channelNo) {
		this.channelNo = channelNo;
	}
}
