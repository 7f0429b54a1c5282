/*
 * Groups a teacher's three profile parts. Account2Dao.getAccount2 builds it from whatever rows are
 * stored, so any part may be null. addAccount2 writes each part back to its own table.
 */
package com.dalrera.ejiajiao.bean;

/**
 * A teacher's whole profile as /i/teacher/login_teacherinfo.php returns it. Account2Dao keeps its
 * three parts in their own tables.
 */
public class Account2 {

	private TeacherBasic teacher_basic;
	private TeacherPapers teacher_papers;
	private TeacherTeachinfo teacher_teachinfo;

	public Account2(TeacherBasic teacher_basic, TeacherPapers teacher_papers, TeacherTeachinfo teacher_teachinfo) {
		this.teacher_basic = teacher_basic;
		this.teacher_papers = teacher_papers;
		this.teacher_teachinfo = teacher_teachinfo;
	}

	public TeacherBasic getTeacher_basic() {
		return teacher_basic;
	}

	public TeacherPapers getTeacher_papers() {
		return teacher_papers;
	}

	public TeacherTeachinfo getTeacher_teachinfo() {
		return teacher_teachinfo;
	}
}
