/*
 * Serializable credit task entry with the same fields as CommunityTaskBean: title, description,
 * completion flag and a code string. A bean created without calling setFinished reports isFinished
 * as false.
 */
package com.alrivex.app.entity.javabean;

import java.io.Serializable;

public class CreditTaskBean implements Serializable {

	private static final long serialVersionUID = -3816581952970706010L;

	private String title;
	private String desc;
	private boolean finished; // 是否已完成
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
