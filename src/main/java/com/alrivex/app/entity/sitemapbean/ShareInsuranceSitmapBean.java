/*
 * Tracking event bean with fixed event id "11", plus the insurance code involved.
 */
package com.alrivex.app.entity.sitemapbean;

public class ShareInsuranceSitmapBean extends SitemapBean {

	private static final long serialVersionUID = 2555855683328148752L;

	private String insuranceCode;

	public ShareInsuranceSitmapBean() {
		super("11");
	}

	public void setInsuranceCode(String insuranceCode) {
		this.insuranceCode = insuranceCode;
	}
}
