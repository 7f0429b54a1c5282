/*
 * Reads Enum rows, adding a lookup by group name to what BaseDao offers.
 */
package com.dalrera.ejiajiao.dao;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.SelectArg;
import com.dalrera.ejiajiao.bean.Enum;

import java.sql.SQLException;
import java.util.List;

public class EnumDao extends BaseDao<Enum> {

	public EnumDao(Dao<Enum, Integer> dao) {
		super(dao);
	}

	/**
	 * The choices of the group with this name, such as 上课时间.
	 */
	public List<Enum> getEnumByGroup(String groupName) {
		try {
			// SelectArg binds the name as a query argument instead of pasting it into the SQL. No
			// match gives an empty list; a failure gives null.
			return dao.queryBuilder().where().eq("groupName", new SelectArg(groupName)).query();
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}
}
