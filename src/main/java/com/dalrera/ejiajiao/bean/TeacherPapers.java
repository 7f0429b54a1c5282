/*
 * Rows of teacher_papers, kept as a single row by Account2Dao. The three paths are public fields
 * with no accessors.
 */
package com.dalrera.ejiajiao.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The paths of a teacher's three certificate photos.
 */
@DatabaseTable(tableName = "teacher_papers")
public class TeacherPapers {

	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField
	public String id_card;
	@DatabaseField
	public String student_card;
	@DatabaseField
	public String graduation_card;
}
