/*
 * Plain holder of one comment. star is a float, so a value between whole stars, such as 4.5, is
 * kept.
 */
package com.dalrera.ejiajiao.bean;

/**
 * A parent's comment on a teacher, with 1 to 5 stars.
 */
public class TeacherComment {

	private String nickName;
	private String content;
	private float star;
	private String time;

	public String getNickName() {
		return nickName;
	}

	public String getContent() {
		return content;
	}

	public float getStar() {
		return star;
	}

	public String getTime() {
		return time;
	}
}
