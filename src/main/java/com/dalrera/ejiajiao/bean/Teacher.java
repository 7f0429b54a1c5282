/*
 * ORMLite maps the teacher table to this class, whose one column is the id generated when a row is
 * created.
 */
package com.dalrera.ejiajiao.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A teacher seen on the map. DatabaseHelper keeps a table for it; nothing reads its rows yet.
 */
@DatabaseTable(tableName = "teacher")
public class Teacher {

	@DatabaseField(generatedId = true)
	private int id;
}
