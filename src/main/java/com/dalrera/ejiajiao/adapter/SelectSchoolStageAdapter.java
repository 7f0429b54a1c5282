/*
 * One-line rows of school stage names; getStages returns the live list, so a picker can read the
 * tapped stage by its position.
 */
package com.dalrera.ejiajiao.adapter;

import android.content.Context;

import com.dalrera.ejiajiao.bean.SchoolStage;

import java.util.List;

public class SelectSchoolStageAdapter extends BaseListAdapter<SchoolStage> {

	public SelectSchoolStageAdapter(Context context) {
		super(context);
	}

	public List<SchoolStage> getStages() {
		return list;
	}

	@Override
	protected String[] getTexts(SchoolStage item) {
		return new String[] { item.getSchoolstage(), null, null };
	}
}
