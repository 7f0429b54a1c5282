/*
 * Keeps the teacher profile in three tables through one lazily created instance. Each method
 * builds new wrappers around DatabaseHelper's Dao objects, so nothing is cached here between
 * calls.
 */
package com.dalrera.ejiajiao.dao;

import com.dalrera.ejiajiao.bean.Account2;
import com.dalrera.ejiajiao.bean.TeacherBasic;
import com.dalrera.ejiajiao.bean.TeacherPapers;
import com.dalrera.ejiajiao.bean.TeacherTeachinfo;
import com.dalrera.ejiajiao.db.DatabaseHelper;

/**
 * The logged-in teacher's profile, kept as one row in each of the TeacherBasic, TeacherPapers and
 * TeacherTeachinfo tables.
 */
public class Account2Dao {

	private static Account2Dao instance;

	/**
	 * synchronized, so two threads calling at once still get a single instance.
	 */
	public static synchronized Account2Dao getInstance() {
		if (instance == null) {
			instance = new Account2Dao();
		}
		return instance;
	}

	private TeacherBasicDao basicDao() {
		return new TeacherBasicDao(DatabaseHelper.getDatabaseHelper().getTeacherBasicDao());
	}

	private BaseDao<TeacherPapers> papersDao() {
		return new BaseDao<TeacherPapers>(DatabaseHelper.getDatabaseHelper().getTeacherPapersDao());
	}

	private BaseDao<TeacherTeachinfo> teachinfoDao() {
		return new BaseDao<TeacherTeachinfo>(DatabaseHelper.getDatabaseHelper().getTeacherTeachinfoDao());
	}

	/**
	 * The stored profile, or null when none of its parts is stored.
	 */
	public Account2 getAccount2() {
		TeacherBasic basic = basicDao().getTeacherBasic();
		TeacherPapers papers = papersDao().getFirst();
		TeacherTeachinfo teachinfo = teachinfoDao().getFirst();
		// One stored part is enough to make a profile, and the others are then null. For example,
		// with only TeacherBasic stored this returns an Account2 whose papers and teachinfo are
		// null.
		if (basic == null && papers == null && teachinfo == null) {
			return null;
		}
		return new Account2(basic, papers, teachinfo);
	}

	public void addAccount2(Account2 account2) {
		// Each part is written on its own. A null part empties its table, and a failure in one
		// part is printed by BaseDao while the remaining parts are still written.
		updateTeacherBasic(account2.getTeacher_basic());
		updateTeacherPapers(account2.getTeacher_papers());
		updateTeacherTeachinfo(account2.getTeacher_teachinfo());
	}

	public void updateTeacherBasic(TeacherBasic basic) {
		basicDao().replace(basic);
	}

	public void updateTeacherPapers(TeacherPapers papers) {
		papersDao().replace(papers);
	}

	public void updateTeacherTeachinfo(TeacherTeachinfo teachinfo) {
		teachinfoDao().replace(teachinfo);
	}
}
