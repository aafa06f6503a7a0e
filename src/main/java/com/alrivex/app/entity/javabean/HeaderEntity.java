/*
 * Serializable set of device and app details: device model, device number, system version, a
 * device type string and the app version. All five are plain strings with no formatting or checks.
 * Any field that is never set stays null.
 */
package com.alrivex.app.entity.javabean;

import java.io.Serializable;

public class HeaderEntity implements Serializable {

	private static final long serialVersionUID = -3968891943640111870L;

	private String devInfo; // 机型
	private String devNo; // 设备号
	private String devSysNo; // 系统版本
	private String devType;
	private String ver; // 应用版本

	public String getDevInfo() {
		return devInfo;
	}

	public void setDevInfo(String devInfo) {
		this.devInfo = devInfo;
	}

	public String getDevNo() {
		return devNo;
	}

	public void setDevNo(String devNo) {
		this.devNo = devNo;
	}

	public String getDevSysNo() {
		return devSysNo;
	}

	public void setDevSysNo(String devSysNo) {
		this.devSysNo = devSysNo;
	}

	public String getDevType() {
		return devType;
	}

	public void setDevType(String devType) {
		this.devType = devType;
	}

	public String getVer() {
		return ver;
	}

	public void setVer(String ver) {
		this.ver = ver;
	}
}
