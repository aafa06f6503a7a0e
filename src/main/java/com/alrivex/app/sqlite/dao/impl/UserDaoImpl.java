/*
 * Gives User rows save, update, batch update and lookups through an ORMLite DAO that the context
 * constructor fetches from LocalDao. SQLException is caught and printed, leaving 0 or null as the
 * result.
 */
package com.alrivex.app.sqlite.dao.impl;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.alrivex.app.entity.table.User;
import com.alrivex.app.sqlite.dao.LocalDao;
import com.alrivex.app.sqlite.dao.UserDao;

import java.sql.SQLException;
import java.util.List;

public class UserDaoImpl implements UserDao {

	Dao<User, Integer> userDao = null;
	Context context;
	int i=1;
	public UserDaoImpl() {}

	public UserDaoImpl(Context context) {
		this.context = context;
		init();
	}

	public void init(){
		userDao = LocalDao.getDao(context, User.class);
	}
	 
	@Override
	public int save(User user) {
		int saveNum = 0;
		try {
			saveNum = userDao.create(user);
		} 
		catch(SQLException e) {
			e.printStackTrace();
		}
		
		return saveNum;
	}
	
	@Override
	public int update(User user){
		int update = 0;
		try {
			update = userDao.update(user);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return update;
	}

	@Override
	public int update(List<User> userList) {
		int updateNum = 0;
		// Returns the count from the last update tried, not a total: with three users where the
		// second fails it returns 0 and the third is never tried, and a null or empty list returns
		// 0.
		if(null != userList){
			for(User user : userList){
				updateNum = update(user);
				// 某条更新失败即停止
				if(updateNum == 0){
					break;
				}
			}
		}
		return updateNum;
	}
	
	@Override
	public List<User> findUserList() {
		List<User> list = null;
		try {
			list = userDao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

	@Override
	public List<User> findUsersByFlag(int isFlag, int userId) {
		List<User> list = null;
		try{
			QueryBuilder<User, Integer> queryBuilder = userDao.queryBuilder();
			// Selects rows whose userId column equals the userId argument; the result is null if
			// the query throws.
			queryBuilder.where().eq("userId", userId);
			list = userDao.query(queryBuilder.prepare());
		}catch (SQLException e){
			e.printStackTrace();
		}
		return list;
	}

}
