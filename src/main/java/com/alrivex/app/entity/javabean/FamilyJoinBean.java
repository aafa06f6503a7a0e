/*
 * Serializable pairing of a family member id with a join flag; the flag reads false until
 * setJoin(true) is called.
 */
package com.alrivex.app.entity.javabean;

import java.io.Serializable;

public class FamilyJoinBean implements Serializable {

	private static final long serialVersionUID = -3147185548520192691L;

	private String id;
	private boolean join;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public boolean isJoin() {
		return join;
	}

	public void setJoin(boolean join) {
		this.join = join;
	}
}
