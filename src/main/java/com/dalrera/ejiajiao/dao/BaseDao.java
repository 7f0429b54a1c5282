/*
 * Wraps an ORMLite Dao keyed by Integer. getFirst builds on getAll, and replace treats the table
 * as holding a single row.
 */
package com.dalrera.ejiajiao.dao;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

/**
 * One of DatabaseHelper's tables, read and written through its Dao. As in DatabaseHelper, a
 * failure is printed and answered with null.
 */
public class BaseDao<T> {

	protected Dao<T, Integer> dao;

	public BaseDao(Dao<T, Integer> dao) {
		this.dao = dao;
	}

	public List<T> getAll() {
		try {
			return dao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The first row, or null when the table is empty.
	 */
	public T getFirst() {
		List<T> rows = getAll();
		// A failed query and an empty table both give null.
		return rows == null || rows.isEmpty() ? null : rows.get(0);
	}

	/**
	 * Makes row the table's only row; null empties the table.
	 */
	public void replace(T row) {
		try {
			// All rows are deleted first, so if create then fails the table is left empty.
			dao.deleteBuilder().delete();
			if (row != null) {
				dao.create(row);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
