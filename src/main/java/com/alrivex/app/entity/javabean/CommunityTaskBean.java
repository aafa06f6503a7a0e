/*
 * Serializable community task item with a title, description, completion flag and code string.
 * finished is a primitive boolean, so an instance built without calling setFinished reads as not
 * finished.
 */
package com.alrivex.app.entity.javabean;

import java.io.Serializable;

public class CommunityTaskBean implements Serializable {

	private static final long serialVersionUID = -2652782386987409077L;

	private String title;
	private String desc;
	private boolean finished;
	private String code;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public boolean isFinished() {
		return finished;
	}

	public void setFinished(boolean finished) {
		this.finished = finished;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
