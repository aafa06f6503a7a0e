/*
 * Serializable push flag record with a type string, a value string and a display switch. value
 * stays text even when it holds a number, and display defaults to false.
 */
package com.alrivex.app.entity.javabean;

import java.io.Serializable;

public class PushObject implements Serializable {

	private static final long serialVersionUID = -4305808565893068386L;

	private String type; // VALUE: 显示数字
	private String value;
	private boolean display;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public boolean isDisplay() {
		return display;
	}

	public void setDisplay(boolean display) {
		this.display = display;
	}
}
