/*
 * Serializable detail block with a title, a content body and a comment link string. Getters and
 * setters pass values straight through, so a field that is never set stays null.
 */
package com.alrivex.app.entity.javabean;

import java.io.Serializable;

public class MyCooperateDetailDec implements Serializable {

	private static final long serialVersionUID = -18485850668466447L;

	private String title;
	private String content;
	private String commentLink;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCommentLink() {
		return commentLink;
	}

	public void setCommentLink(String commentLink) {
		this.commentLink = commentLink;
	}
}
