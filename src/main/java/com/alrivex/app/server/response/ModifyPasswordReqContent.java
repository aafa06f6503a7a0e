/*
 * Body carrying an old and a new password for a password change; both are plain strings, with no
 * checks or encoding here.
 */
package com.alrivex.app.server.response;

import com.alrivex.app.server.base.Content;

public class ModifyPasswordReqContent implements Content {

	private static final long serialVersionUID = 4031137915068376305L;

	private String oldPassword;
	private String newPassword;

	public String getOldPassword() {
		return oldPassword;
	}

	public void setOldPassword(String oldPassword) {
		this.oldPassword = oldPassword;
	}

	public String getNewPassword() {
		return newPassword;
	}

	public void setNewPassword(String newPassword) {
		this.newPassword = newPassword;
	}
}
