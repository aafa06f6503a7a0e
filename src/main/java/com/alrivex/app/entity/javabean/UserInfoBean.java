/*
 * Serializable real-name identity of an account or family member: id, ID card number, real name
 * and relation code. toString returns the bare real name, so the bean can label itself.
 */
package com.alrivex.app.entity.javabean;

import java.io.Serializable;

public class UserInfoBean implements Serializable {

	private static final long serialVersionUID = 3690342120355131364L;

	private String id;
	private String idCard;
	private String realName;
	private String relation; // SELF/SON/DAUGHTER/LOVER/FATHER/MOTHER

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIdCard() {
		return idCard;
	}

	public void setIdCard(String idCard) {
		this.idCard = idCard;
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

	// 选择对话框中显示的名称
	@Override
	public String toString() {
		// There is no fallback here as there is in FamilyBean, so a null realName makes toString
		// return null.
		return realName;
	}
}
