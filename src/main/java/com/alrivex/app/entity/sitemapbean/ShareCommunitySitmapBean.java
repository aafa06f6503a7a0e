/*
 * Tracking event bean with fixed event id "10", plus the id of the community involved.
 */
package com.alrivex.app.entity.sitemapbean;

public class ShareCommunitySitmapBean extends SitemapBean {

	private static final long serialVersionUID = -1084101741186118405L;

	private String communityId;

	public ShareCommunitySitmapBean() {
		super("10");
	}

	public void setCommunityId(String communityId) {
		this.communityId = communityId;
	}
}
