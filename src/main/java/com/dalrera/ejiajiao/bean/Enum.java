/*
 * Rows of the enum table, grouped by groupName, which EnumDao.getEnumByGroup filters on. Inside
 * this package the class hides java.lang.Enum wherever the simple name is used.
 */
package com.dalrera.ejiajiao.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * One choice of a named group of choices (上课时间, 上课方式), from assets/pickers.json.
 */
@DatabaseTable(tableName = "enum")
public class Enum implements Serializable {

	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField
	private String groupName;
	@DatabaseField
	private String name;

	public String getName() {
		return name;
	}
}
