package com.dalrera.ejiajiao.bean;

/**
 * A parent who called the teacher, as the teacher's bids screen lists it.
 */
public class TeacherContact {

	private String nickName;
	private String phone;
	private String calltime;

	public String getNickName() {
		return nickName;
	}

	public String getPhone() {
		return phone;
	}

	public String getCalltime() {
		return calltime;
	}
}
