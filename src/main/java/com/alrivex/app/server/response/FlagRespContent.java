/*
 * Response body with a boolean outcome flag, a message and an optional Customer. The Customer
 * reuses the database entity, whose equals ignores the local id.
 */
package com.alrivex.app.server.response;

import com.alrivex.app.entity.table.Customer;
import com.alrivex.app.server.base.Content;

public class FlagRespContent implements Content {

	private static final long serialVersionUID = -382181236479605555L;

	private boolean flag;
	private String msg;
	private Customer customer;

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}
}
