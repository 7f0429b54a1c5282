/*
 * Rows show the same three lines as the contact history, nickname, phone and call time, but for
 * TeacherContact items.
 */
package com.dalrera.ejiajiao.adapter;

import android.content.Context;

import com.dalrera.ejiajiao.bean.TeacherContact;

public class TeacherContactListAdapter extends BaseListAdapter<TeacherContact> {

	public TeacherContactListAdapter(Context context) {
		super(context);
	}

	@Override
	protected String[] getTexts(TeacherContact item) {
		return new String[] { item.getNickName(), item.getPhone(), item.getCalltime() };
	}
}
