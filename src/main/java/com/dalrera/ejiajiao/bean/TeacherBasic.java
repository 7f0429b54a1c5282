/*
 * Holds one teacher's profile fields as a row of the teacher_basic table, which TeacherBasicDao
 * and Account2Dao keep as that table's only row. The setters let the editable fields change before
 * the object is stored again. teacherid, auditstatus and auditcomment have no setters, so their
 * values come only from the stored row or the parsed response.
 */
package com.dalrera.ejiajiao.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A teacher's basic profile, stored locally and sent to /i/teacher/teacher_basic_add.php.
 * auditstatus is "0" pending, "1" passed, "2" refused, with auditcomment saying why.
 */
@DatabaseTable(tableName = "teacher_basic")
public class TeacherBasic {

	/**
	 * Generated on create. TeacherBasicDao.update finds the row by this id, so an object not read
	 * from or created in the table cannot be updated that way.
	 */
	@DatabaseField(generatedId = true)
	private int id;
	/**
	 * Kept with the profile but left out of toString.
	 */
	@DatabaseField
	private String session_id;
	@DatabaseField
	private String teacherid;
	@DatabaseField
	private String trueName;
	@DatabaseField
	private String nickName;
	@DatabaseField
	private String email;
	@DatabaseField
	private String phone;
	/** "1" male, "2" female. */
	@DatabaseField
	private String gender;
	@DatabaseField
	private String birthDate;
	@DatabaseField
	private String district;
	@DatabaseField
	private String street;
	@DatabaseField
	private String building;
	@DatabaseField
	private String userlogo_small;
	@DatabaseField
	private String auditstatus;
	@DatabaseField
	private String auditcomment;

	public String getSession_id() {
		return session_id;
	}

	public void setSession_id(String session_id) {
		this.session_id = session_id;
	}

	public String getTeacherid() {
		return teacherid;
	}

	public String getTrueName() {
		return trueName;
	}

	public void setTrueName(String trueName) {
		this.trueName = trueName;
	}

	/**
	 * The accessor is spelled getNickname, while the field is nickName.
	 */
	public String getNickname() {
		return nickName;
	}

	public void setNickname(String nickName) {
		this.nickName = nickName;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getBirthdate() {
		return birthDate;
	}

	public void setBirthdate(String birthDate) {
		this.birthDate = birthDate;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getBuilding() {
		return building;
	}

	public void setBuilding(String building) {
		this.building = building;
	}

	public String getUserlogo_small() {
		return userlogo_small;
	}

	public void setUserlogo_small(String userlogo_small) {
		this.userlogo_small = userlogo_small;
	}

	public String getAuditstatus() {
		return auditstatus;
	}

	public String getAuditcomment() {
		return auditcomment;
	}

	@Override
	public String toString() {
		// Leaves out id, session_id, userlogo_small and auditcomment, and prints unset fields as
		// null. For example, with only teacherid "7" set this gives "TeacherBasic[teacherid=7,
		// trueName=null, ...]".
		return "TeacherBasic[teacherid=" + teacherid + ", trueName=" + trueName + ", nickName=" + nickName
				+ ", email=" + email + ", phone=" + phone + ", gender=" + gender + ", birthDate=" + birthDate
				+ ", district=" + district + ", street=" + street + ", building=" + building
				+ ", auditstatus=" + auditstatus + "]";
	}
}
