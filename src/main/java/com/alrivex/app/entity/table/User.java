/*
 * ORMLite table user caching the logged-in user's message, name, portrait and a BigDecimal count;
 * the Gson @Expose marks only take effect when Gson is built to exclude fields without @Expose.
 */
package com.alrivex.app.entity.table;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 数据库表 user: 登录用户缓存
 * 
 */
@DatabaseTable(tableName = "user")
public class User implements Serializable {

	private static final long serialVersionUID = 1000000L;

	/**
	 * With serialize = false Gson may read id from JSON but never writes it; this class has no
	 * accessor for it, so ORMLite fills it on insert.
	 */
	@Expose(serialize = false)
	@DatabaseField(generatedId = true)
	private Integer id;

	@Expose
	@DatabaseField
	private String msg; // 消息体

	@Expose
	@DatabaseField
	private String userName;

	@Expose
	@DatabaseField
	private String userPortraits;

	@Expose
	@DatabaseField
	private BigDecimal countCoverage;

	public BigDecimal getCountCoverage() {
		return countCoverage;
	}

	public void setCountCoverage(BigDecimal countCoverage) {
		this.countCoverage = countCoverage;
	}

	public String getUserPortraits() {
		return userPortraits;
	}

	public void setUserPortraits(String userPortraits) {
		this.userPortraits = userPortraits;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

}
