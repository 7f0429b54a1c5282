/*
 * ORMLite maps the district table through DistrictDao. Its only column is the id assigned when a
 * row is created.
 */
package com.dalrera.ejiajiao.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A district of a city. DatabaseHelper keeps a table for it; nothing reads its rows yet.
 */
@DatabaseTable(tableName = "district")
public class District {

	@DatabaseField(generatedId = true)
	private int id;
}
