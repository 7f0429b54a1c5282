/*
 * Adds single-row reading and plain create and update to BaseDao for the teacher_basic table.
 */
package com.dalrera.ejiajiao.dao;

import com.j256.ormlite.dao.Dao;
import com.dalrera.ejiajiao.bean.TeacherBasic;

import java.sql.SQLException;

/**
 * The logged-in teacher's one TeacherBasic row.
 */
public class TeacherBasicDao extends BaseDao<TeacherBasic> {

	public TeacherBasicDao(Dao<TeacherBasic, Integer> dao) {
		super(dao);
	}

	public TeacherBasic getTeacherBasic() {
		return getFirst();
	}

	public void add(TeacherBasic teacher) {
		try {
			// Unlike replace, this keeps existing rows. A second add leaves two rows, and
			// getTeacherBasic returns whichever the query lists first.
			dao.create(teacher);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void update(TeacherBasic teacher) {
		try {
			dao.update(teacher);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
