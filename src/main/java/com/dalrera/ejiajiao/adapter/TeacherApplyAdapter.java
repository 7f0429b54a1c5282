/*
 * Rows show an application's title, its status text as given, and its time.
 */
package com.dalrera.ejiajiao.adapter;

import android.content.Context;

import com.dalrera.ejiajiao.bean.TeacherApply;

public class TeacherApplyAdapter extends BaseListAdapter<TeacherApply> {

	public TeacherApplyAdapter(Context context) {
		super(context);
	}

	@Override
	protected String[] getTexts(TeacherApply item) {
		return new String[] { item.getTitle(), item.getStatus(), item.getTime() };
	}
}
