/*
 * District table access with only BaseDao's reads and replace, nothing specific to districts.
 */
package com.dalrera.ejiajiao.dao;

import com.j256.ormlite.dao.Dao;
import com.dalrera.ejiajiao.bean.District;

public class DistrictDao extends BaseDao<District> {

	public DistrictDao(Dao<District, Integer> dao) {
		super(dao);
	}
}
