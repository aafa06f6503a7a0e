/*
 * Serializable holder that pairs one Attachment with one PluginContent for a response; unlike the
 * other response holders here it implements Serializable directly instead of Content. Both fields
 * stay null until their setters run.
 */
package com.alrivex.app.server.response;

import com.alrivex.app.entity.javabean.Attachment;
import com.alrivex.app.entity.javabean.PluginContent;

import java.io.Serializable;

public class AttachmentRespContent implements Serializable {

	private static final long serialVersionUID = -4033483551030010639L;

	private Attachment attachment;// 活动

	private PluginContent pluginContent;// 活动插件

	public Attachment getAttachment() {
		return attachment;
	}

	public void setAttachment(Attachment attachment) {
		this.attachment = attachment;
	}

	public PluginContent getPluginContent() {
		return pluginContent;
	}

	public void setPluginContent(PluginContent pluginContent) {
		this.pluginContent = pluginContent;
	}

}
