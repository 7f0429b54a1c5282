/*
 * ORMLite maps the city table to this class, whose only column is the generated id.
 */
package com.dalrera.ejiajiao.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A city. DatabaseHelper keeps a table for it; nothing reads its rows yet.
 */
@DatabaseTable(tableName = "city")
public class City {

	@DatabaseField(generatedId = true)
	private int id;
}
