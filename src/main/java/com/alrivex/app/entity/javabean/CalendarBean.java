/*
 * Serializable holder for one check-in Date, read and written through a plain getter and setter
 * with no checks.
 */
package com.alrivex.app.entity.javabean;

import java.io.Serializable;
import java.util.Date;

public class CalendarBean implements Serializable {

	private static final long serialVersionUID = -403134038330983874L;

	private Date checkInAt;

	public Date getCheckInAt() {
		return checkInAt;
	}

	public void setCheckInAt(Date checkInAt) {
		this.checkInAt = checkInAt;
	}

}
