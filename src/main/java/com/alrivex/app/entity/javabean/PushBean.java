/*
 * Push notification body typed as Content, grouping an aps part, a quiet flag, remind data and a
 * message object, each kept exactly as set with no checks.
 */
package com.alrivex.app.entity.javabean;

import com.alrivex.app.server.base.Content;

public class PushBean implements Content {

	private static final long serialVersionUID = 7995728719680204660L;

	private PushAps aps;
	/**
	 * Defaults to false when never set.
	 */
	private boolean quiet;
	private PushRemindData remindData;

	private PushMessageObject message;

	public PushAps getAps() {
		return aps;
	}

	public void setAps(PushAps aps) {
		this.aps = aps;
	}

	public boolean isQuiet() {
		return quiet;
	}

	public void setQuiet(boolean quiet) {
		this.quiet = quiet;
	}

	public PushRemindData getRemindData() {
		return remindData;
	}

	public void setRemindData(PushRemindData remindData) {
		this.remindData = remindData;
	}

	public PushMessageObject getMessage() {
		return message;
	}

	public void setMessage(PushMessageObject message) {
		this.message = message;
	}

}
