/*
 * Reads Subject rows, adding a lookup by stage text to what BaseDao offers.
 */
package com.dalrera.ejiajiao.dao;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.SelectArg;
import com.dalrera.ejiajiao.bean.Subject;

import java.sql.SQLException;
import java.util.List;

public class SubjectDao extends BaseDao<Subject> {

	public SubjectDao(Dao<Subject, Integer> dao) {
		super(dao);
	}

	/**
	 * The subjects of the school stage with this name.
	 */
	public List<Subject> getSubjectsByStageName(String schoolstage) {
		try {
			// Matches the stage text exactly through a bound SelectArg. A stage with no subjects
			// gives an empty list; a failed query gives null.
			return dao.queryBuilder().where().eq("schoolstage", new SelectArg(schoolstage)).query();
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}
}
