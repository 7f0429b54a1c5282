/*
 * Rows of the school_stage table. The schoolstage text is the same value Subject rows carry, and
 * SubjectDao.getSubjectsByStageName matches it exactly.
 */
package com.dalrera.ejiajiao.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A school stage such as 初中, from assets/pickers.json.
 */
@DatabaseTable(tableName = "school_stage")
public class SchoolStage implements Serializable {

	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField
	private String schoolstage;

	public String getSchoolstage() {
		return schoolstage;
	}
}
