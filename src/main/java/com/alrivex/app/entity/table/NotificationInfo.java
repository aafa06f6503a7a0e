/*
 * ORMLite-mapped copy of a push message kept on the device, with a read state and the login it
 * belongs to. Besides plain accessors, getMessage returns the same content field under a second
 * name.
 */
package com.alrivex.app.entity.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 数据库表 notification_info: 本地保存的推送消息
 */
@DatabaseTable(tableName = "notification_info")
public class NotificationInfo implements Serializable {

	private static final long serialVersionUID = 100004L;

	/**
	 * Local generated key; it is separate from notificationId, which is an ordinary text column.
	 */
	@DatabaseField(generatedId = true)
	private Integer id;
	@DatabaseField
	private String notificationId;
	@DatabaseField
	private String loginName;
	@DatabaseField
	private int isRead; // 0: 未读, 1: 已读
	@DatabaseField
	private String title;
	@DatabaseField
	private String content;
	@DatabaseField
	private String url;
	@DatabaseField
	private String thumbnail; // 缩略图地址
	@DatabaseField
	private String code;
	/**
	 * Stored as text rather than a Date, so its format is whatever the setter was given.
	 */
	@DatabaseField
	private String createAt;

	public NotificationInfo() {
		super();
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getNotificationId() {
		return notificationId;
	}

	public void setNotificationId(String notificationId) {
		this.notificationId = notificationId;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public int getIsRead() {
		return isRead;
	}

	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}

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

	// 消息正文：推送消息的 content
	public String getMessage() {
		return content;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getCreateAt() {
		return createAt;
	}

	public void setCreateAt(String createAt) {
		this.createAt = createAt;
	}

}
