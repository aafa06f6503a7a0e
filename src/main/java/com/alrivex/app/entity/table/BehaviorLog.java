/*
 * ORMLite-mapped row for one user action, holding an event number and the login name it belongs
 * to.
 */
package com.alrivex.app.entity.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 数据库表 behavior_log: 用户操作行为日志, 上传后删除
 */
@DatabaseTable(tableName = "behavior_log")
public class BehaviorLog implements Serializable {

	private static final long serialVersionUID = 100001L;

	/**
	 * Boxed Integer, so it stays null until ORMLite assigns the generated key on insert.
	 */
	@DatabaseField(generatedId = true)
	private Integer id;
	@DatabaseField
	private int eventId; // 事件编号
	@DatabaseField
	private String loginName; // 登录名, 未登录时为 imei

	public BehaviorLog() {
		super();
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public int getEventId() {
		return eventId;
	}

	public void setEventId(int eventId) {
		this.eventId = eventId;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	@Override
	public String toString() {
		return "BehaviorLog{" + "id=" + id + ", eventId=" + eventId + ", loginName='" + loginName + '\'' + '}';
	}

}
