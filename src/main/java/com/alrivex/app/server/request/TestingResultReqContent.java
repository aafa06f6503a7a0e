/*
 * Carries a list of answer codes as a Content payload; the list is stored and returned as the same
 * reference, so order, duplicates and null entries are whatever the caller put in.
 */
package com.alrivex.app.server.request;

import com.alrivex.app.server.base.Content;

import java.util.List;

/**
 * 智能测试结果请求内容
 */
public class TestingResultReqContent implements Content {
	private static final long serialVersionUID = 1761227046843841553L;

	/**
	 * 答案编码
	 */
	private List<String> answerCodes;

	public List<String> getAnswerCodes() {
		return answerCodes;
	}

	public void setAnswerCodes(List<String> answerCodes) {
		this.answerCodes = answerCodes;
	}
}
