/*
 * Response body for account updates, holding a numeric status code and a message string.
 */
package com.alrivex.app.server.response;

import com.alrivex.app.server.base.Content;

public class AccountUpdateRespContent implements Content {

	private static final long serialVersionUID = 3565393116770480816L;

	private int status; // 0: 成功
	private String msg;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
