/*
 * Plain holder of a call-history row. OnInviteListener receives it, and TeacherContact extends it
 * unchanged. result is the only field with a setter, so it is the only value that can change after
 * the row is built.
 */
package com.dalrera.ejiajiao.bean;

/**
 * A call-history row: for a parent the teacher called, for a teacher the parent who called (name
 * and phone are the other side's). result is the parent's appointment with that teacher: "1"
 * appointed, "2" not.
 */
public class ParentContact {

	private String contactid;
	private String teacherid;
	private String nickName;
	private String phone;
	private String calltime;
	private String result;

	public String getContactid() {
		return contactid;
	}

	public String getTeacherid() {
		return teacherid;
	}

	public String getNickName() {
		return nickName;
	}

	public String getPhone() {
		return phone;
	}

	public String getCalltime() {
		return calltime;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}
}
