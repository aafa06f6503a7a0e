/*
 * SitemapBean subtype with no fields, passing the fixed string "4" to its superclass constructor.
 */
package com.alrivex.app.entity.sitemapbean;

public class RealnameSitmapBean extends SitemapBean {

	private static final long serialVersionUID = -1049063069733291092L;

	public RealnameSitmapBean() {
		super("4");
	}
}
