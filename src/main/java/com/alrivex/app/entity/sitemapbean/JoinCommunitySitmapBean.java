/*
 * SitemapBean subtype that passes the fixed string "5" to its superclass constructor and carries a
 * community id set through a setter.
 */
package com.alrivex.app.entity.sitemapbean;

public class JoinCommunitySitmapBean extends SitemapBean {

	private static final long serialVersionUID = 780758517273640220L;

	private String communityId;

	public JoinCommunitySitmapBean() {
		super("5");
	}

	public void setCommunityId(String communityId) {
		this.communityId = communityId;
	}
}
