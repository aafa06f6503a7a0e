/*
 * Storage contract for local User rows: save or update one or many, list all, or filter by a flag
 * and a user id.
 */
package com.alrivex.app.sqlite.dao;

import com.alrivex.app.entity.table.User;

import java.util.List;

public interface UserDao {

	public int save(User user);
	
	public int update(User user);
	
	public int update(List<User> userList);

	public List<User> findUserList();
	
	public List<User> findUsersByFlag(int isFlag,int userId);
	
}
