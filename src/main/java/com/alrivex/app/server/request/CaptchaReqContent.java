/*
 * Request body for captcha traffic: a phone number, an area, the captcha text, a registration flag
 * and a signature string.
 */
package com.alrivex.app.server.request;

import com.alrivex.app.server.base.Content;

public class CaptchaReqContent implements Content {

	private static final long serialVersionUID = -2938911520730848471L;

	private String mobilePhone;
	private String applyAreas;
	private String captcha;
	/**
	 * Primitive boolean, so it reads false when never set.
	 */
	private boolean reg;
	private String content; // 签名

	public String getMobilePhone() {
		return mobilePhone;
	}

	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}

	public String getApplyAreas() {
		return applyAreas;
	}

	public void setApplyAreas(String applyAreas) {
		this.applyAreas = applyAreas;
	}

	public String getCaptcha() {
		return captcha;
	}

	public void setCaptcha(String captcha) {
		this.captcha = captcha;
	}

	public boolean isReg() {
		return reg;
	}

	public void setReg(boolean reg) {
		this.reg = reg;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
