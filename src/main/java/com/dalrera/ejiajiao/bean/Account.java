/*
 * ORMLite maps each annotated field to a column of the account table and assigns id when a row is
 * created. The class has getters only, so its values come from the stored row or the parsed
 * response.
 */
package com.dalrera.ejiajiao.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The logged-in account as /i/login.php returns it; role 0 is a parent, 1 a teacher.
 */
@DatabaseTable(tableName = "account")
public class Account {

	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField
	private String session_id;
	@DatabaseField
	private String userid;
	@DatabaseField
	private String nickname;
	/** "1" male, "2" female. */
	@DatabaseField
	private String gender;
	/**
	 * birthdate is public, unlike the other fields, and also has a getter.
	 */
	@DatabaseField
	public String birthdate;
	@DatabaseField
	private String userlogo_small;
	@DatabaseField
	private String phoneNo;
	@DatabaseField
	private int role;

	public String getSession_id() {
		return session_id;
	}

	public String getNickname() {
		return nickname;
	}

	public String getGender() {
		return gender;
	}

	public String getBirthdate() {
		return birthdate;
	}

	public String getUserlogo_small() {
		return userlogo_small;
	}

	public String getPhoneNo() {
		return phoneNo;
	}

	public int getRole() {
		return role;
	}
}
