/*
 * Tracking event bean that carries nothing beyond its fixed event id "13".
 */
package com.alrivex.app.entity.sitemapbean;

public class RemoveFamilyAccountsSitemapBean extends SitemapBean {

	private static final long serialVersionUID = -2447730160149157489L;

	public RemoveFamilyAccountsSitemapBean() {
		super("13");
	}
}
