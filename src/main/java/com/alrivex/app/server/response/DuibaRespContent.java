/*
 * Response content that carries a duibaUrl string and a boolean flag; flag defaults to false and
 * the URL stays null until the setters run.
 */
package com.alrivex.app.server.response;

import com.alrivex.app.server.base.Content;

public class DuibaRespContent implements Content {

	private static final long serialVersionUID = 7771678828263413590L;
	private String duibaUrl;
	private boolean flag;
	public String getDuibaUrl() {
		return duibaUrl;
	}
	public void setDuibaUrl(String duibaUrl) {
		this.duibaUrl = duibaUrl;
	}
	public boolean isFlag() {
		return flag;
	}
	public void setFlag(boolean flag) {
		this.flag = flag;
	}
	
}
