/*
 * Response body describing one insurance policy. It holds display fields such as name, banner and
 * content, the status and policy number, the sum insured, the cover period as two Date values, a
 * phone number and provision text.
 */
package com.alrivex.app.server.response;

import com.alrivex.app.server.base.Content;

import java.util.Date;

public class PolicyDetailRespContent implements Content {

	private static final long serialVersionUID = 1989793875100455483L;

	private String name;
	private String banner;
	private String status;
	private String insurancePolicyNo;
	/**
	 * As an int of fen, the largest value is 2147483647 fen, about 21.47 million yuan; for
	 * example, 100000 stands for 1000 yuan.
	 */
	private int sumInsured; // 保额（分）
	/**
	 * These are Date objects, not text, so showing them needs formatting, for example with
	 * DateUtils.formatDate.
	 */
	private Date startAt;
	private Date endAt;
	private String phoneNumber;
	private String content;
	private String provision;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBanner() {
		return banner;
	}

	public void setBanner(String banner) {
		this.banner = banner;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getInsurancePolicyNo() {
		return insurancePolicyNo;
	}

	public void setInsurancePolicyNo(String insurancePolicyNo) {
		this.insurancePolicyNo = insurancePolicyNo;
	}

	public int getSumInsured() {
		return sumInsured;
	}

	public void setSumInsured(int sumInsured) {
		this.sumInsured = sumInsured;
	}

	public Date getStartAt() {
		return startAt;
	}

	public void setStartAt(Date startAt) {
		this.startAt = startAt;
	}

	public Date getEndAt() {
		return endAt;
	}

	public void setEndAt(Date endAt) {
		this.endAt = endAt;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getProvision() {
		return provision;
	}

	public void setProvision(String provision) {
		this.provision = provision;
	}
}
