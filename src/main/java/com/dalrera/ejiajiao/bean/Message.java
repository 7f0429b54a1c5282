/*
 * Plain holder read by TeacherMessageAdapter, which shows nickName, content and time as a row's
 * three texts. The field contactid is read through getContactId.
 */
package com.dalrera.ejiajiao.bean;

/**
 * The last message of a conversation of the teacher's. isAdmin is "0" for a parent's message,
 * anything else for the administrator's.
 */
public class Message {

	private String contactid;
	private String isAdmin;
	private String nickName;
	private String content;
	private String time;

	public String getContactId() {
		return contactid;
	}

	public String getIsAdmin() {
		return isAdmin;
	}

	public String getNickName() {
		return nickName;
	}

	public String getContent() {
		return content;
	}

	public String getTime() {
		return time;
	}
}
