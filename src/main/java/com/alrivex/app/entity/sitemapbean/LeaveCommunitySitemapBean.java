/*
 * SitemapBean subtype that passes the fixed string "6" to its superclass constructor and carries a
 * community id set through a setter.
 */
package com.alrivex.app.entity.sitemapbean;

public class LeaveCommunitySitemapBean extends SitemapBean {

	private static final long serialVersionUID = -224856121028881693L;

	private String communityId;

	public LeaveCommunitySitemapBean() {
		super("6");
	}

	public void setCommunityId(String communityId) {
		this.communityId = communityId;
	}
}
