/*
 * Serializable holder of a community's id and name, its wait days, a joined-family count and a
 * list of reward entries, all set and read by plain accessors.
 */
package com.alrivex.app.entity.javabean;

import java.io.Serializable;
import java.util.List;

public class CooperateSuccessBean implements Serializable {

	private static final long serialVersionUID = -7693390778782978342L;

	/**
	 * Kept as a String here, while CommunityBean keeps its id as an int, so matching the two needs
	 * a conversion.
	 */
	private String communityId;
	private String communityName;
	private int waitDays;//等待期
	private int numFamilyJoined;
	/**
	 * Holds the caller's list reference as given; null until set.
	 */
	private List<RewardBean> rewardInfos;

	public String getCommunityId() {
		return communityId;
	}

	public void setCommunityId(String communityId) {
		this.communityId = communityId;
	}

	public String getCommunityName() {
		return communityName;
	}

	public void setCommunityName(String communityName) {
		this.communityName = communityName;
	}

	public int getWaitDays() {
		return waitDays;
	}

	public void setWaitDays(int waitDays) {
		this.waitDays = waitDays;
	}

	public int getNumFamilyJoined() {
		return numFamilyJoined;
	}

	public void setNumFamilyJoined(int numFamilyJoined) {
		this.numFamilyJoined = numFamilyJoined;
	}

	public List<RewardBean> getRewardInfos() {
		return rewardInfos;
	}

	public void setRewardInfos(List<RewardBean> rewardInfos) {
		this.rewardInfos = rewardInfos;
	}
}
