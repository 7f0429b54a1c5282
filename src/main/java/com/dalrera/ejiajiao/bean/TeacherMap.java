/*
 * ORMLite maps the teacher_map table to this class. Its one column is the id generated when a row
 * is created.
 */
package com.dalrera.ejiajiao.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A teacher's map marker. DatabaseHelper keeps a table for it; nothing reads its rows yet.
 */
@DatabaseTable(tableName = "teacher_map")
public class TeacherMap {

	@DatabaseField(generatedId = true)
	private int id;
}
