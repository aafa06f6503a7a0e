/*
 * Generic envelope around a reply: a status code string, a message and a typed content body.
 */
package com.alrivex.app.server.response;

import java.io.Serializable;

/**
 * transCode 接口的返回信封; content 的类型在解析时指定
 */
public class Response<T> implements Serializable {

	private static final long serialVersionUID = -3906125771250395436L;

	/**
	 * Kept as a String, so any status check must compare text rather than numbers.
	 */
	private String status; // 处理结果码, 0x1000 为成功
	private String message;
	private T content;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public T getContent() {
		return content;
	}

	public void setContent(T content) {
		this.content = content;
	}
}
