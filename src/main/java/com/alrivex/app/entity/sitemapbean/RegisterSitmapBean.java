/*
 * Tracking event bean whose only addition is the fixed event id "2".
 */
package com.alrivex.app.entity.sitemapbean;

public class RegisterSitmapBean extends SitemapBean {

	private static final long serialVersionUID = -971879191342574113L;

	public RegisterSitmapBean() {
		super("2");
	}
}
