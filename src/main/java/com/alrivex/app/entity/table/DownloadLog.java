/*
 * ORMLite row in table download_log recording how much one download thread has fetched for a file
 * path, so a stopped download can resume. New rows are built with the three-argument constructor
 * and saved, after which ORMLite fills id.
 */
package com.alrivex.app.entity.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 数据库表 download_log: 下载日志表：管理断点信息
 * 
 */
@DatabaseTable(tableName = "download_log")
public class DownloadLog implements Serializable {

	private static final long serialVersionUID = 100003L;

	/**
	 * Generated by the database on insert; leave it null on new rows.
	 */
	@DatabaseField(generatedId = true)
	private Integer id;
	@DatabaseField
	private Integer threadid;// 下载线程 id
	@DatabaseField
	private Integer downlength;// 下载长度
	@DatabaseField
	private String downpath;// 下载文件路径

	/**
	 * The no-argument constructor lets ORMLite create instances when reading rows.
	 */
	public DownloadLog() {
		super();
	}

	public DownloadLog(Integer threadid, Integer downlength, String downpath) {
		super();
		this.threadid = threadid;
		this.downlength = downlength;
		this.downpath = downpath;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getThreadid() {
		return threadid;
	}

	public void setThreadid(Integer threadid) {
		this.threadid = threadid;
	}

	public String getDownpath() {
		return downpath;
	}

	public void setDownpath(String downloadurl) {
		this.downpath = downloadurl;
	}

	public Integer getDownlength() {
		return downlength;
	}

	public void setDownlength(Integer downloadlength) {
		this.downlength = downloadlength;
	}

	@Override
	public String toString() {
		return "DownloadLog{" + "id=" + id + ", threadid=" + threadid + ", downpath='" + downpath + '\''
				+ ", downlength=" + downlength + '}';
	}

}
