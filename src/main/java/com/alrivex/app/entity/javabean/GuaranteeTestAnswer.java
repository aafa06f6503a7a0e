/*
 * Represents one answer to a test question as a serializable bean that points back to its question
 * by code and names related insurance entries both as codes and as objects. Getters and setters
 * store and return values directly without validation.
 */
package com.alrivex.app.entity.javabean;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class GuaranteeTestAnswer implements Serializable {

	private static final long serialVersionUID = 5563058168463404523L;

	private String answerName;

	private Date createTime = new Date();

	private String dataCode;

	/**
	 * Nothing keeps this list of codes in step with the insurances list; each is set on its own
	 * and both stay null until set.
	 */
	private List<String> insuranceCode;				//保险code

	private List<Insurance> insurances;

	private int isDelete;

	private String questionCode;		//问题code

	private Long version;


	public String getAnswerName() {
		return answerName;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public String getDataCode() {
		return dataCode;
	}

	public List<String> getInsuranceCode() {
		return insuranceCode;
	}

	public List<Insurance> getInsurances() {
		return insurances;
	}

	public int getIsDelete() {
		return isDelete;
	}

	public String getQuestionCode() {
		return questionCode;
	}

	public Long getVersion() {
		return version;
	}

	public void setAnswerName(String answerName) {
		this.answerName = answerName;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public void setDataCode(String dataCode) {
		this.dataCode = dataCode;
	}

	/**
	 * Stores the caller's list itself, so later changes to that list show up here.
	 */
	public void setInsuranceCode(List<String> insuranceCode) {
		this.insuranceCode = insuranceCode;
	}

	public void setInsurances(List<Insurance> insurances) {
		this.insurances = insurances;
	}

	public void setIsDelete(int isDelete) {
		this.isDelete = isDelete;
	}

	public void setQuestionCode(String questionCode) {
		this.questionCode = questionCode;
	}

	public void setVersion(Long version) {
		this.version = version;
	}

}
