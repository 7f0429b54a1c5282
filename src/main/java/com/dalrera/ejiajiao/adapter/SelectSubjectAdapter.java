/*
 * One-line rows of subject names; getSubjects returns the live list held by the adapter, for
 * reading the picked item.
 */
package com.dalrera.ejiajiao.adapter;

import android.content.Context;

import com.dalrera.ejiajiao.bean.Subject;

import java.util.List;

public class SelectSubjectAdapter extends BaseListAdapter<Subject> {

	public SelectSubjectAdapter(Context context) {
		super(context);
	}

	public List<Subject> getSubjects() {
		return list;
	}

	@Override
	protected String[] getTexts(Subject item) {
		return new String[] { item.getSubject(), null, null };
	}
}
