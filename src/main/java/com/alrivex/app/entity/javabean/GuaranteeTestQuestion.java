/*
 * Represents one test question with its list of answers as a serializable bean whose fields are
 * set and read directly without checks.
 */
package com.alrivex.app.entity.javabean;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class GuaranteeTestQuestion implements Serializable {

	private static final long serialVersionUID = 5563058168463404513L;

	/**
	 * Answers are held as objects; nothing here checks that each answer's question code matches
	 * this question's data code.
	 */
	private List<GuaranteeTestAnswer> anwers;

	private Date createTime = new Date();

	private String dataCode;

	private int isDelete;

	private String questionName;

	/**
	 * Boxed, so it stays null until set, unlike isDelete, which defaults to zero.
	 */
	private Integer questionType;

	private Long version;


	/**
	 * Returns the stored list itself, so callers can add or remove answers through it.
	 */
	public List<GuaranteeTestAnswer> getAnwers() {
		return anwers;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public String getDataCode() {
		return dataCode;
	}

	public int getIsDelete() {
		return isDelete;
	}

	public String getQuestionName() {
		return questionName;
	}

	public Integer getQuestionType() {
		return questionType;
	}

	public Long getVersion() {
		return version;
	}

	public void setAnwers(List<GuaranteeTestAnswer> anwers) {
		this.anwers = anwers;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public void setDataCode(String dataCode) {
		this.dataCode = dataCode;
	}

	public void setIsDelete(int isDelete) {
		this.isDelete = isDelete;
	}

	public void setQuestionName(String questionName) {
		this.questionName = questionName;
	}

	public void setQuestionType(Integer questionType) {
		this.questionType = questionType;
	}

	public void setVersion(Long version) {
		this.version = version;
	}

}
