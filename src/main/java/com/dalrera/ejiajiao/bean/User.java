/*
 * The single stored log-in row of the user table, read and written through UserDao. name and pwd
 * are public fields with no accessors.
 */
package com.dalrera.ejiajiao.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The stored log-in: the user name and the password as Base64 of its DES-encrypted MD5 (DESUtil).
 */
@DatabaseTable(tableName = "user")
public class User {

	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField
	public String name;
	@DatabaseField
	public String pwd;
}
