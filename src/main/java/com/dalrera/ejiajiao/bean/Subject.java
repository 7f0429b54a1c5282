/*
 * Rows of the subject table. SubjectDao.getSubjectsByStageName selects rows whose schoolstage
 * column equals the stage text exactly, so a stage spelled differently finds none.
 */
package com.dalrera.ejiajiao.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A subject taught at one school stage, named by the stage's text, from assets/pickers.json.
 */
@DatabaseTable(tableName = "subject")
public class Subject implements Serializable {

	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField
	private String schoolstage;
	@DatabaseField
	private String subject;

	public String getSubject() {
		return subject;
	}
}
