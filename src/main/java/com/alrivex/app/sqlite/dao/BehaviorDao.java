/*
 * Storage contract for BehaviorLog rows: save one, delete a batch, and list either all rows or the
 * rows for one login name.
 */
package com.alrivex.app.sqlite.dao;

import com.alrivex.app.entity.table.BehaviorLog;

import java.util.List;

public interface BehaviorDao {
	
	public int save(BehaviorLog behaviorLog);
	
	public int delete(List<BehaviorLog> behaviorLogList);
	
	public List<BehaviorLog> findBehaviorLogList();
	
	public List<BehaviorLog> findBehaviorLogList(String loginName);
}
