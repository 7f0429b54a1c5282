/*
 * User table access with only BaseDao's reads and replace.
 */
package com.dalrera.ejiajiao.dao;

import com.j256.ormlite.dao.Dao;
import com.dalrera.ejiajiao.bean.User;

public class UserDao extends BaseDao<User> {

	public UserDao(Dao<User, Integer> dao) {
		super(dao);
	}
}
