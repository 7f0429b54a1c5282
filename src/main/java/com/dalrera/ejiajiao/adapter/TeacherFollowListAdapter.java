/*
 * Lists the teachers a parent follows, one row per TeacherOfFollow, showing the nickname and the
 * distance as text.
 */
package com.dalrera.ejiajiao.adapter;

import android.content.Context;

import com.dalrera.ejiajiao.bean.TeacherOfFollow;

import java.util.ArrayList;
import java.util.Arrays;

public class TeacherFollowListAdapter extends BaseListAdapter<TeacherOfFollow> {

	public TeacherFollowListAdapter(Context context) {
		super(context);
	}

	/**
	 * Shows these teachers; null shows none.
	 */
	public void updateData(TeacherOfFollow[] teachers) {
		// Arrays.asList wraps the array in a fixed-size list without copying its elements. A null
		// array becomes an empty list instead.
		updateData(teachers == null ? new ArrayList<TeacherOfFollow>() : Arrays.asList(teachers));
	}

	public TeacherOfFollow[] getTeachers() {
		return list.toArray(new TeacherOfFollow[0]);
	}

	@Override
	protected String[] getTexts(TeacherOfFollow item) {
		// Concatenating a double keeps its decimal form, so a distance of 2 shows as "2.0km" and
		// 1.5 as "1.5km".
		return new String[] { item.getNickName(), item.getDistance() + "km", null };
	}
}
