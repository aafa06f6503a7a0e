/*
 * SitemapBean subtype that passes the fixed string "15" to its superclass constructor and carries
 * a community id set through its setter.
 */
package com.alrivex.app.entity.sitemapbean;

public class FamilyAccountsLeaveCommunitySitemapBean extends SitemapBean {

	private static final long serialVersionUID = 4052089972901160176L;

	private String communityId;

	public FamilyAccountsLeaveCommunitySitemapBean() {
		super("15");
	}

	public void setCommunityId(String communityId) {
		this.communityId = communityId;
	}
}
