/*
 * Request content for adding an insurance product, carrying the product id, the insured user ids
 * and the dynamic parameter values for those insured users. Being a Content, it can be carried as
 * the content of a Request. The setters store the given list references as is, without copying.
 */
package com.alrivex.app.server.request;

import com.alrivex.app.entity.javabean.InsureParamsValueBean;
import com.alrivex.app.server.base.Content;

import java.util.List;

/**
 * <p>
 * <b>类型说明: </b> 添加保险请求bean
 * <p>
 */
public class EnsureActivateReqContent implements Content {
	
	/**序列化ID*/
	private static final long serialVersionUID = -5663787537703796452L;

	/**产品ID*/
	private int insuranceId;
	
	/**
	 * Returns 0 until setInsuranceId is called, since the field is a primitive int.
	 */
	public int getInsuranceId() {
		return insuranceId;
	}

	public void setInsuranceId(int insuranceId) {
		this.insuranceId = insuranceId;
	}

	/**被保人ID*/
	private List<String> userIds;
	
	public List<String> getUserIds() {
		return userIds;
	}

	public void setUserIds(List<String> userIds) {
		this.userIds = userIds;
	}

	/**被保人动态信息*/
	private List<InsureParamsValueBean> insuranceParamValues;

	public List<InsureParamsValueBean> getInsuranceParamValues() {
		return insuranceParamValues;
	}

	public void setInsuranceParamValues(
			List<InsureParamsValueBean> insuranceParamValues) {
		this.insuranceParamValues = insuranceParamValues;
	}
	
}
