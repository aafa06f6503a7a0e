/*
 * Serializable invited-friend entry: the friend's mobile number as a string and the Date they
 * joined, both stored and returned without copying.
 */
package com.alrivex.app.entity.javabean;

import java.io.Serializable;
import java.util.Date;

public class InviteFriendBean implements Serializable {

	private static final long serialVersionUID = 2821497255627427130L;

	private String mobile;
	private Date joinDate;

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public Date getJoinDate() {
		return joinDate;
	}

	public void setJoinDate(Date joinDate) {
		this.joinDate = joinDate;
	}
}
