/*
 * Holds a feedback message and the sender's mobile phone as a Content payload, with plain
 * accessors that accept any value, null included.
 */
package com.alrivex.app.server.request;

import com.alrivex.app.server.base.Content;

/**
 * 反馈意见请求内容
 */
public class FeedBackReqContent implements Content {
	private static final long serialVersionUID = 1761227046843841552L;

	private String feedback;
	private String mobilePhone;

	public String getFeedback() {
		return feedback;
	}

	public String getMobilePhone() {
		return mobilePhone;
	}

	public void setFeedback(String feedback) {
		this.feedback = feedback;
	}

	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}
}
