/*
 * The heading joins the nickname and the star count with two spaces; the cast to int drops any
 * fraction of the star value.
 */
package com.dalrera.ejiajiao.adapter;

import android.content.Context;

import com.dalrera.ejiajiao.bean.TeacherComment;

public class TeacherCommentAdapter extends BaseListAdapter<TeacherComment> {

	public TeacherCommentAdapter(Context context) {
		super(context);
	}

	@Override
	protected String[] getTexts(TeacherComment item) {
		return new String[] { item.getNickName() + "  " + (int) item.getStar() + "星", item.getContent(), item.getTime() };
	}
}
