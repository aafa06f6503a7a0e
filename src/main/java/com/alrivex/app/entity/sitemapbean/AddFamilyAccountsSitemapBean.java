/*
 * SitemapBean subtype with no fields of its own, passing the fixed string "12" to its superclass
 * constructor.
 */
package com.alrivex.app.entity.sitemapbean;

public class AddFamilyAccountsSitemapBean extends SitemapBean {

	private static final long serialVersionUID = 1503207935563584778L;

	public AddFamilyAccountsSitemapBean() {
		super("12");
	}
}
