/*
 * Serializable category entry for the user's holdings: category name, summary, a data code, a list
 * of InsuranceSafeVo items and one InsuranceAppVo. The list and the single item are independent
 * fields, so a category may carry either, both or neither.
 */
package com.alrivex.app.entity.javabean;

import java.io.Serializable;
import java.util.List;

public class MyTreasury implements Serializable {

	private static final long serialVersionUID = 1585589817786208682L;

	private String categoryName;
	private String categorySummary;
	private String dataCode;
	/**
	 * Kept by the reference given to the setter; no copy is taken.
	 */
	private List<InsuranceSafeVo> insuranceList;
	private InsuranceAppVo insurance;

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getCategorySummary() {
		return categorySummary;
	}

	public void setCategorySummary(String categorySummary) {
		this.categorySummary = categorySummary;
	}

	public String getDataCode() {
		return dataCode;
	}

	public void setDataCode(String dataCode) {
		this.dataCode = dataCode;
	}

	public List<InsuranceSafeVo> getInsuranceList() {
		return insuranceList;
	}

	public void setInsuranceList(List<InsuranceSafeVo> insuranceList) {
		this.insuranceList = insuranceList;
	}

	public InsuranceAppVo getInsurance() {
		return insurance;
	}

	public void setInsurance(InsuranceAppVo insurance) {
		this.insurance = insurance;
	}
}
