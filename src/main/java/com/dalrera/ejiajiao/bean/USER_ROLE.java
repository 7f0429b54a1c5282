/*
 * Holds only the preferences name and key constant; no code here reads or writes the role.
 */
package com.dalrera.ejiajiao.bean;

/**
 * The logged-in role (0 parent, 1 teacher) is kept in the SharedPreferences file STATE under the
 * key STATE.
 */
public class USER_ROLE {

	public static final String STATE = "USER_ROLE.STATE";
}
