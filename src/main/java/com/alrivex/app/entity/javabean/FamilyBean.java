/*
 * Serializable family member entry: id, real name, relation code, whether the member has joined,
 * and the remaining wait in days. toString supplies the entry's display label, so a choice list
 * can hold the beans themselves.
 */
package com.alrivex.app.entity.javabean;

import java.io.Serializable;

public class FamilyBean implements Serializable {

	private static final long serialVersionUID = 4569538991571830545L;

	private String id;
	private String realName;
	private String relation; // SELF 为本人
	private boolean hasJoined; // 是否已加入
	private int waitDays; // 剩余等待天数

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getRelation() {
		return relation;
	}

	public void setRelation(String relation) {
		this.relation = relation;
	}

	public boolean isHasJoined() {
		return hasJoined;
	}

	public void setHasJoined(boolean hasJoined) {
		this.hasJoined = hasJoined;
	}

	public int getWaitDays() {
		return waitDays;
	}

	public void setWaitDays(int waitDays) {
		this.waitDays = waitDays;
	}

	// 选择对话框中显示的名称：本人未实名时显示“本人”
	@Override
	public String toString() {
		// relation is matched ignoring case, and realName counts as missing when null or empty.
		// For example, relation "self" with realName "" gives 本人, while relation "SON" with a null
		// realName returns null.
		return "SELF".equalsIgnoreCase(relation) && (realName == null || realName.isEmpty()) ? "本人" : realName;
	}
}
