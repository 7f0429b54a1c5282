/*
 * Plain holder of one notice: its id, title, content and time, each read through a getter and
 * never set here.
 */
package com.dalrera.ejiajiao.bean;

/**
 * A notice sent to the user.
 */
public class Notice {

	private String noticeid;
	private String title;
	private String content;
	private String time;

	public String getNoticeid() {
		return noticeid;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getTime() {
		return time;
	}
}
