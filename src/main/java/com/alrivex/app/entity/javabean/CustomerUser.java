/*
 * Serializable record linking a customer code to a user code and a user customer code, with a
 * relationship string, a boxed id and a family flag.
 */
package com.alrivex.app.entity.javabean;

import java.io.Serializable;

public class CustomerUser implements Serializable {

	private static final long serialVersionUID = 7862077935322463413L;

	/**
	 * Boxed, so it is null until setId is called rather than 0.
	 */
	private Long id;
	private String customerCode;
	private String userCustomerCode;
	private String relationship;
	private String userCode;
	/**
	 * Starts at 1 rather than null, so a new instance reports 1 until setIsFamily changes it; the
	 * setter also accepts null.
	 */
	private Integer isFamily=1;

	public String getRelationship() {
		return relationship;
	}

	public void setRelationship(String relationship) {
		this.relationship = relationship;
	}

	public String getUserCode() {
		return userCode;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	public String getUserCustomerCode() {
		return userCustomerCode;
	}

	public void setUserCustomerCode(String userCustomerCode) {
		this.userCustomerCode = userCustomerCode;
	}

	public String getCustomerCode() {
		return customerCode;
	}

	public void setCustomerCode(String customerCode) {
		this.customerCode = customerCode;
	}

	public Integer getIsFamily() {
		return isFamily;
	}

	public void setIsFamily(Integer isFamily) {
		this.isFamily = isFamily;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}
}
