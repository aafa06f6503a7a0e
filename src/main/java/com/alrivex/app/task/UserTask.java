/*
 * Static helpers that create a fresh UserDaoImpl on each call, pass users to it or read them back,
 * and return the DAO's result unchanged.
 */
package com.alrivex.app.task;

import android.content.Context;

import com.alrivex.app.entity.table.User;
import com.alrivex.app.sqlite.dao.UserDao;
import com.alrivex.app.sqlite.dao.impl.UserDaoImpl;
import com.alrivex.app.util.SharedPrefsUtil;

import java.util.List;

public class UserTask {
	public static int save(Context context, User user) {
		UserDao userDao = new UserDaoImpl(context);
		return userDao.save(user);
	}

	public static int update(Context context, User user) {
		UserDao userDao = new UserDaoImpl(context);
		return userDao.update(user);
	}

	/**
	 * Updates the whole list in one DAO call.
	 */
	public static int update(Context context, List<User> userList) {
		UserDao userDao = new UserDaoImpl(context);
		return userDao.update(userList);
	}

	public static List<User> getUserList(Context context) {
		UserDao userDao = new UserDaoImpl(context);
		return userDao.findUserList();
	}

	public static List<User> getUsersByFlag(Context context, int isFlag) {
		UserDao userDao = new UserDaoImpl(context);
		// The current user's id comes from the "userid" preference, so the results are scoped to
		// whichever user is stored there when this runs.
		int userId = SharedPrefsUtil.getInt(context, "userid");
		return userDao.findUsersByFlag(isFlag, userId);

	}
}
