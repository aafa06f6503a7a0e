/*
 * Serializable version record: a version string plus an isForce flag. isForce is a boxed Integer,
 * so it can be null, and code comparing it with 1 has to allow for that.
 */
package com.alrivex.app.entity.javabean;

import java.io.Serializable;

public class AppVersion implements Serializable {

	private static final long serialVersionUID = -4206643029419898401L;

	private String appVersion;
	private Integer isForce; // 1: 强制更新

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public Integer getIsForce() {
		return isForce;
	}

	public void setIsForce(Integer isForce) {
		this.isForce = isForce;
	}
}
