/*
 * Plain holder of a student's name, grade and subject, with getters only.
 */
package com.dalrera.ejiajiao.bean;

/**
 * A student the teacher teaches now.
 */
public class MyStudents {

	private String name;
	private String grade;
	private String subject;

	public String getName() {
		return name;
	}

	public String getGrade() {
		return grade;
	}

	public String getSubject() {
		return subject;
	}
}
