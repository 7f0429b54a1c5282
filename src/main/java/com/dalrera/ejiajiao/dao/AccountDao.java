/*
 * Account table access with only BaseDao's reads and replace.
 */
package com.dalrera.ejiajiao.dao;

import com.j256.ormlite.dao.Dao;
import com.dalrera.ejiajiao.bean.Account;

public class AccountDao extends BaseDao<Account> {

	public AccountDao(Dao<Account, Integer> dao) {
		super(dao);
	}
}
