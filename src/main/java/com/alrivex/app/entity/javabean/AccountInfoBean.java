/*
 * Serializable account record pairing the login phone number and nickname with a nested
 * UserInfoBean for real-name identity, which stays null until setUserInfo is called.
 */
package com.alrivex.app.entity.javabean;

import java.io.Serializable;

public class AccountInfoBean implements Serializable {

	private static final long serialVersionUID = 2453834724143682641L;

	private String username; // 登录手机号
	private String nickname; // 昵称
	private UserInfoBean userInfo; // 实名信息

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public UserInfoBean getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfoBean userInfo) {
		this.userInfo = userInfo;
	}
}
