/*
 * Tracking event bean that carries only the fixed event id "7".
 */
package com.alrivex.app.entity.sitemapbean;

public class VisitSitemapBean extends SitemapBean {

	private static final long serialVersionUID = -4566931400490967502L;

	public VisitSitemapBean() {
		super("7");
	}
}
