/*
 * Plain holder of a followed teacher, shown by TeacherFollowListAdapter as nickname and distance.
 * The getters rename two fields: teacherid is read by getTeacherId and userid by getTeacherUserId.
 */
package com.dalrera.ejiajiao.bean;

/**
 * A teacher the parent follows, with the distance in km from the parent's location.
 */
public class TeacherOfFollow {

	private String teacherid;
	private String userid;
	private String phone;
	private String nickName;
	private String userlogo_small;
	private double distance;

	public String getTeacherId() {
		return teacherid;
	}

	public String getTeacherUserId() {
		return userid;
	}

	public String getPhone() {
		return phone;
	}

	public String getNickName() {
		return nickName;
	}

	public String getUserlogo_small() {
		return userlogo_small;
	}

	public double getDistance() {
		return distance;
	}
}
