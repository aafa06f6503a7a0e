/*
 * Request body shared by password operations. It holds identity fields (username, phone, name, ID
 * card), proof fields (captcha, current password), the new password and a passwordType string.
 * Nothing here checks which fields are filled, so each caller sets the subset its operation needs
 * and leaves the rest null.
 */
package com.alrivex.app.server.request;

import com.alrivex.app.server.base.Content;

public class PasswordReqContent implements Content {

	private static final long serialVersionUID = -3126308061749661256L;

	private String username;
	private String mobilePhone;
	private String captcha;
	private String password;
	private String newPassword;
	/**
	 * Free-form string; this class places no limit on its values.
	 */
	private String passwordType;
	private String applyAreas;
	private String customerName;
	private String idcard;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getMobilePhone() {
		return mobilePhone;
	}

	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}

	public String getCaptcha() {
		return captcha;
	}

	public void setCaptcha(String captcha) {
		this.captcha = captcha;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getNewPassword() {
		return newPassword;
	}

	public void setNewPassword(String newPassword) {
		this.newPassword = newPassword;
	}

	public String getPasswordType() {
		return passwordType;
	}

	public void setPasswordType(String passwordType) {
		this.passwordType = passwordType;
	}

	public String getApplyAreas() {
		return applyAreas;
	}

	public void setApplyAreas(String applyAreas) {
		this.applyAreas = applyAreas;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public String getIdcard() {
		return idcard;
	}

	public void setIdcard(String idcard) {
		this.idcard = idcard;
	}
}
