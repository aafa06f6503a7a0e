/*
 * Serializable group of six int counters describing a community's activity, each stored and
 * returned by plain accessors.
 */
package com.alrivex.app.entity.javabean;

import java.io.Serializable;

public class CommunityOtherInfoBean implements Serializable {

	private static final long serialVersionUID = 5877942816595397809L;

	/**
	 * All six counters default to 0 when never set and accept any int, including negatives; none
	 * is derived from another.
	 */
	private int familyAccountCount;//成员帐号总人数
	private int inviteCount;//累计邀请人数
	private int taskCount;//累计完成任务
	private int postCount;//讨论帖总数
	/**
	 * A separate counter from CommunityDetailBean's claimCount; no code here links the two.
	 */
	private int claimCount;//直接理赔数量
	private int ticketCount;//互助账单数量

	public int getFamilyAccountCount() {
		return familyAccountCount;
	}

	public void setFamilyAccountCount(int familyAccountCount) {
		this.familyAccountCount = familyAccountCount;
	}

	public int getInviteCount() {
		return inviteCount;
	}

	public void setInviteCount(int inviteCount) {
		this.inviteCount = inviteCount;
	}

	public int getTaskCount() {
		return taskCount;
	}

	public void setTaskCount(int taskCount) {
		this.taskCount = taskCount;
	}

	public int getPostCount() {
		return postCount;
	}

	public void setPostCount(int postCount) {
		this.postCount = postCount;
	}

	public int getClaimCount() {
		return claimCount;
	}

	public void setClaimCount(int claimCount) {
		this.claimCount = claimCount;
	}

	public int getTicketCount() {
		return ticketCount;
	}

	public void setTicketCount(int ticketCount) {
		this.ticketCount = ticketCount;
	}
}
