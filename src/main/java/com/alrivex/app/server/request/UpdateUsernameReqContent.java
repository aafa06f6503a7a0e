/*
 * Request body carrying a single nickname string for the update.
 */
package com.alrivex.app.server.request;

import com.alrivex.app.server.base.Content;

public class UpdateUsernameReqContent implements Content {

	private static final long serialVersionUID = -4341783575565267078L;

	private String nickname;

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
}
