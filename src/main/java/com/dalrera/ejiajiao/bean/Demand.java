/*
 * Plain holder of a demand's subject, content and time, with getters only and no setters.
 */
package com.dalrera.ejiajiao.bean;

/**
 * A tutoring demand the parent has posted.
 */
public class Demand {

	private String subject;
	private String content;
	private String time;

	public String getSubject() {
		return subject;
	}

	public String getContent() {
		return content;
	}

	public String getTime() {
		return time;
	}
}
