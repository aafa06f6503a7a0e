/*
 * Serializable answer for one insure parameter: the id of the property it belongs to and a Date
 * value, so it can carry only a date.
 */
package com.alrivex.app.entity.javabean;

import java.io.Serializable;
import java.util.Date;

public class InsureParamsValueBean implements Serializable {

	private static final long serialVersionUID = -1806191987710866107L;

	private int propertyId; // 对应 InsureParamsBean.id
	private Date value;

	public int getPropertyId() {
		return propertyId;
	}

	public void setPropertyId(int propertyId) {
		this.propertyId = propertyId;
	}

	public Date getValue() {
		return value;
	}

	public void setValue(Date value) {
		this.value = value;
	}
}
