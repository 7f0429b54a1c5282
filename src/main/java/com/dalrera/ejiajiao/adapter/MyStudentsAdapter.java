/*
 * Rows show the student's name over grade and subject joined by a space, with no third line.
 */
package com.dalrera.ejiajiao.adapter;

import android.content.Context;

import com.dalrera.ejiajiao.bean.MyStudents;

public class MyStudentsAdapter extends BaseListAdapter<MyStudents> {

	public MyStudentsAdapter(Context context) {
		super(context);
	}

	@Override
	protected String[] getTexts(MyStudents item) {
		return new String[] { item.getName(), item.getGrade() + " " + item.getSubject(), null };
	}
}
