/*
 * Serializable grouping of policies under one relation string: the relation and its PolicyBean
 * list. The list is kept by reference and stays null until setPolicyList is called.
 */
package com.alrivex.app.entity.javabean;

import java.io.Serializable;
import java.util.List;

public class FamilyPolicyBean implements Serializable {

	private static final long serialVersionUID = 1565520846351910767L;

	private String relation;
	private List<PolicyBean> policyList;

	public String getRelation() {
		return relation;
	}

	public void setRelation(String relation) {
		this.relation = relation;
	}

	public List<PolicyBean> getPolicyList() {
		return policyList;
	}

	public void setPolicyList(List<PolicyBean> policyList) {
		this.policyList = policyList;
	}
}
