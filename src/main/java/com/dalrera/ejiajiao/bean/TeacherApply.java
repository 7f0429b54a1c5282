/*
 * Plain holder of an application's title, status and time, read through getters and never set
 * here.
 */
package com.dalrera.ejiajiao.bean;

/**
 * A demand the teacher applied for, and how the application stands.
 */
public class TeacherApply {

	private String title;
	private String status;
	private String time;

	public String getTitle() {
		return title;
	}

	public String getStatus() {
		return status;
	}

	public String getTime() {
		return time;
	}
}
