/*
 * Serializable policy entry: numeric id, name, icon address, a status string, and the start and
 * end Dates of cover. FamilyPolicyBean groups lists of these by relation. status is a free string,
 * and no value is checked here.
 */
package com.alrivex.app.entity.javabean;

import java.io.Serializable;
import java.util.Date;

public class PolicyBean implements Serializable {

	private static final long serialVersionUID = 1626103266369932521L;

	private int id;
	private String name;
	private String icon;
	private String status;
	private Date startAt;
	private Date endAt;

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

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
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
}
