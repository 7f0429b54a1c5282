/*
 * ORMLite maps the user_location table to this class. Its only column is the id generated when a
 * row is created.
 */
package com.dalrera.ejiajiao.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A place the user has been located at. DatabaseHelper keeps a table for it; nothing reads its rows yet.
 */
@DatabaseTable(tableName = "user_location")
public class UserLocation {

	@DatabaseField(generatedId = true)
	private int id;
}
