/*
 * Rows show each ParentContact's nickname, phone and call time, with no appointment button.
 */
package com.dalrera.ejiajiao.adapter;

import android.content.Context;

import com.dalrera.ejiajiao.bean.ParentContact;

public class TeacherContactHistoryAdapter extends BaseListAdapter<ParentContact> {

	public TeacherContactHistoryAdapter(Context context) {
		super(context);
	}

	@Override
	protected String[] getTexts(ParentContact item) {
		return new String[] { item.getNickName(), item.getPhone(), item.getCalltime() };
	}
}
