/*
 * Plain holder of a teacher's profile for a parent, read through getters only. It is Serializable,
 * so the whole object can be written with Java serialization. gender is an int here, while
 * TeacherBasic and Account keep it as text.
 */
package com.dalrera.ejiajiao.bean;

import java.io.Serializable;

/**
 * A teacher's profile as a parent sees it, with the distance in km from the parent's location.
 * lat 0 means the teacher has no location. subject1 to subject3 are prices per hour.
 */
public class TeacherDetails implements Serializable {

	private String trueName;
	private String nickName;
	/** 1 male, 2 female. */
	private int gender;
	private String birthDate;
	private String graduateSchool;
	private String teachPlace;
	private String address;
	private String price;
	private String introduction;
	private String userlogo_small;
	private String subject1;
	private String subject2;
	private String subject3;
	/**
	 * Already in km; ShowDistance only appends the unit.
	 */
	private double distance;
	private double lat;
	private double lng;

	public String getTrueName() {
		return trueName;
	}

	public String getNickName() {
		return nickName;
	}

	public int getGender() {
		return gender;
	}

	public String getBirthDate() {
		return birthDate;
	}

	public String getGraduateSchool() {
		return graduateSchool;
	}

	public String getTeachPlace() {
		return teachPlace;
	}

	public String getAddress() {
		return address;
	}

	public String getPrice() {
		return price;
	}

	public String getIntroduction() {
		return introduction;
	}

	public String getUserlogo_small() {
		return userlogo_small;
	}

	public String getSubject1() {
		return subject1;
	}

	public String getSubject2() {
		return subject2;
	}

	public String getSubject3() {
		return subject3;
	}

	/**
	 * Concatenating a double keeps its decimal form: 3.25 gives "3.25km" and 5 gives "5.0km".
	 */
	public String ShowDistance() {
		return distance + "km";
	}

	public double getLat() {
		return lat;
	}

	public double getLng() {
		return lng;
	}

	@Override
	public String toString() {
		// Prints nickname, address and coordinates. For example, with nickName "T", a null address
		// and no location it gives "TeacherDetails[T, null, 0.0,0.0]".
		return "TeacherDetails[" + nickName + ", " + address + ", " + lat + "," + lng + "]";
	}
}
