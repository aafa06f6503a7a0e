/*
 * SitemapBean subtype with no fields, passing the fixed string "1" to its superclass constructor.
 */
package com.alrivex.app.entity.sitemapbean;

public class LoginSitmapBean extends SitemapBean {

	private static final long serialVersionUID = 50331256295183165L;

	public LoginSitmapBean() {
		super("1");
	}
}
