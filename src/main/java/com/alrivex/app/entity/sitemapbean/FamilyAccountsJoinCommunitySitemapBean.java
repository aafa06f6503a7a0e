/*
 * SitemapBean subtype that passes the fixed string "14" to its superclass constructor and carries
 * a community id set through its setter.
 */
package com.alrivex.app.entity.sitemapbean;

public class FamilyAccountsJoinCommunitySitemapBean extends SitemapBean {

	private static final long serialVersionUID = 190998281329451972L;

	private String communityId;

	public FamilyAccountsJoinCommunitySitemapBean() {
		super("14");
	}

	public void setCommunityId(String communityId) {
		this.communityId = communityId;
	}
}
