/*
 * School-stage table access with only BaseDao's reads and replace.
 */
package com.dalrera.ejiajiao.dao;

import com.j256.ormlite.dao.Dao;
import com.dalrera.ejiajiao.bean.SchoolStage;

public class SchoolStageDao extends BaseDao<SchoolStage> {

	public SchoolStageDao(Dao<SchoolStage, Integer> dao) {
		super(dao);
	}
}
