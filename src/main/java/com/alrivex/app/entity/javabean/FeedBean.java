/*
 * Serializable feed item carrying a single content string through a getter and setter.
 */
package com.alrivex.app.entity.javabean;

import java.io.Serializable;

public class FeedBean implements Serializable {

	private static final long serialVersionUID = -3082362812912666550L;

	private String content;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
