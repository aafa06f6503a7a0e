/*
 * Holds one company record as a serializable bean whose fields are read and written only through
 * plain getters and setters, with no checks, so any value, null included, is stored as given.
 * Creation time is filled in when the object is built and the deletion flag starts at zero, so a
 * new instance already has both.
 */
package com.alrivex.app.entity.javabean;

import java.io.Serializable;
import java.util.Date;

public class Company implements Serializable {

	/**
	 * Fixed stream version; changing it makes instances serialized earlier fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	private String address;			//地址

	private String contactPhone;	//联系电话

	/**
	 * Set to the moment of construction; the setter may replace it with another date or with null.
	 */
	private Date createTime = new Date();	//创建时间

	private String dataCode;		//数据标识

	private String email;			//邮箱

	private String fox;				//传真

	private int isDelete;			//是否删除

	private String linkman;			//联系人

	private String logoUri;			//公司LOGO的URL

	private String name;			//公司名

	private String telephone;			//公司固定电话

	/**
	 * Typed as Number, so any numeric subtype such as Integer or Long is accepted and kept as that
	 * subtype.
	 */
	private Number version;			//数据版本

	private String website;			//网址


	public String getAddress() {
		return address;
	}

	public String getContactPhone() {
		return contactPhone;
	}

	/**
	 * Returns the stored Date itself, so changing it through the returned reference changes this
	 * record.
	 */
	public Date getCreateTime() {
		return createTime;
	}

	public String getDataCode() {
		return dataCode;
	}

	public String getEmail() {
		return email;
	}

	public String getFox() {
		return fox;
	}

	public int getIsDelete() {
		return isDelete;
	}

	public String getLinkman() {
		return linkman;
	}

	public String getLogoUri() {
		return logoUri;
	}

	public String getName() {
		return name;
	}

	public String getTelephone() {
		return telephone;
	}

	public Number getVersion() {
		return version;
	}

	public String getWebsite() {
		return website;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setContactPhone(String contactPhone) {
		this.contactPhone = contactPhone;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public void setDataCode(String dataCode) {
		this.dataCode = dataCode;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setFox(String fox) {
		this.fox = fox;
	}

	public void setIsDelete(int isDelete) {
		this.isDelete = isDelete;
	}

	public void setLinkman(String linkman) {
		this.linkman = linkman;
	}

	public void setLogoUri(String logoUri) {
		this.logoUri = logoUri;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public void setVersion(Number version) {
		this.version = version;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

}
