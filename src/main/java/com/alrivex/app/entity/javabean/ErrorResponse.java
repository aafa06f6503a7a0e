package com.alrivex.app.entity.javabean;

import java.io.Serializable;

/**
 * Serializable error body with an integer status, a message and an error string. status is a
 * primitive int, so a bean whose status was never set reports 0 rather than null.
 */
public class ErrorResponse implements Serializable {

	private static final long serialVersionUID = 3601887388404008267L;

	private int status;
	private String message;
	private String error;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}
}
