/*
 * A row of teacher_teachinfo that Account2Dao keeps as the table's only row. Every value, price
 * included, is text, so the setters take whatever string they are given and nothing here checks
 * it.
 */
package com.dalrera.ejiajiao.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * What and how a teacher teaches, as the teaching-info screen's pickers set it.
 */
@DatabaseTable(tableName = "teacher_teachinfo")
public class TeacherTeachinfo {

	@DatabaseField(generatedId = true)
	private int id;
	/**
	 * Holds a stage's text, the same value SubjectDao.getSubjectsByStageName uses to find that
	 * stage's subjects.
	 */
	@DatabaseField
	private String schoolstage;
	@DatabaseField
	private String subject;
	@DatabaseField
	private String time;
	@DatabaseField
	private String way;
	@DatabaseField
	private String age;
	@DatabaseField
	private String price;

	public String getSchoolstage() {
		return schoolstage;
	}

	public void setSchoolstage(String schoolstage) {
		this.schoolstage = schoolstage;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getWay() {
		return way;
	}

	public void setWay(String way) {
		this.way = way;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}
}
