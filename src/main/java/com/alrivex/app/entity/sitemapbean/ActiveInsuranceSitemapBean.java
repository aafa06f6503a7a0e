/*
 * SitemapBean subtype that passes the fixed string "9" to its superclass constructor and also
 * records an insurance code through a setter.
 */
package com.alrivex.app.entity.sitemapbean;

public class ActiveInsuranceSitemapBean extends SitemapBean {

	private static final long serialVersionUID = 4559114033697487695L;

	private String insuranceCode;

	public ActiveInsuranceSitemapBean() {
		super("9");
	}

	public void setInsuranceCode(String insuranceCode) {
		this.insuranceCode = insuranceCode;
	}
}
