/*
 * Tracking event bean with fixed event id "8" that also records which insurance code the event
 * concerns.
 */
package com.alrivex.app.entity.sitemapbean;

public class ReceiveInsuranceSitmapBean extends SitemapBean {

	private static final long serialVersionUID = 552304184849001613L;

	private String insuranceCode;

	public ReceiveInsuranceSitmapBean() {
		super("8");
	}

	public void setInsuranceCode(String insuranceCode) {
		this.insuranceCode = insuranceCode;
	}
}
