/*
 * Serializable description of one insurance product: name, banner, counts, cost, target crowd, an
 * age range, text sections, sum insured, guarantee period, and two lists of parameter definitions
 * and values. Accessors store and return each value unchanged with no validation.
 */
package com.alrivex.app.entity.javabean;

import java.io.Serializable;
import java.util.List;

public class Insurance implements Serializable{

	private static final long serialVersionUID = 653495543568171338L;

	private int id;
	private String name;
	private String banner;
	private int insuredCount;
	/**
	 * cost, sumInsured and guaranteePeriod are ints with no unit attached in this class.
	 */
	private int cost;
	private String crowd;
	/**
	 * minAge and maxAge are stored independently; no setter compares them, so the range is only as
	 * consistent as the values supplied.
	 */
	private int minAge;
	private int maxAge;
	/**
	 * content, provision and notice are plain strings, null until set.
	 */
	private String content;
	private String provision;
	private String notice;
	private int sumInsured;
	private int guaranteePeriod;

	/**
	 * insureParams and insureParamValues are separate lists held by reference; nothing here ties
	 * an entry of one to an entry of the other.
	 */
	private List<InsureParamsBean> insureParams;
	private List<InsureParamsValueBean> insureParamValues;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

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

	public int getInsuredCount() {
		return insuredCount;
	}

	public void setInsuredCount(int insuredCount) {
		this.insuredCount = insuredCount;
	}

	public int getCost() {
		return cost;
	}

	public void setCost(int cost) {
		this.cost = cost;
	}

	public String getCrowd() {
		return crowd;
	}

	public void setCrowd(String crowd) {
		this.crowd = crowd;
	}

	public int getMinAge() {
		return minAge;
	}

	public void setMinAge(int minAge) {
		this.minAge = minAge;
	}

	public int getMaxAge() {
		return maxAge;
	}

	public void setMaxAge(int maxAge) {
		this.maxAge = maxAge;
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

	public String getNotice() {
		return notice;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}

	public int getSumInsured() {
		return sumInsured;
	}

	public void setSumInsured(int sumInsured) {
		this.sumInsured = sumInsured;
	}

	public int getGuaranteePeriod() {
		return guaranteePeriod;
	}

	public void setGuaranteePeriod(int guaranteePeriod) {
		this.guaranteePeriod = guaranteePeriod;
	}

	public List<InsureParamsBean> getInsureParams() {
		return insureParams;
	}

	public void setInsureParams(List<InsureParamsBean> insureParams) {
		this.insureParams = insureParams;
	}

	public List<InsureParamsValueBean> getInsureParamValues() {
		return insureParamValues;
	}

	public void setInsureParamValues(List<InsureParamsValueBean> insureParamValues) {
		this.insureParamValues = insureParamValues;
	}
}
