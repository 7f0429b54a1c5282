/*
 * Lists the teacher's conversations, one row per Message showing its nickname, content and time.
 */
package com.dalrera.ejiajiao.adapter;

import android.content.Context;

import com.dalrera.ejiajiao.bean.Message;

import java.util.List;

public class TeacherMessageAdapter extends BaseListAdapter<Message> {

	public TeacherMessageAdapter(Context context) {
		super(context);
	}

	/**
	 * Returns the adapter's own list rather than a copy, so changing it changes what the adapter
	 * holds.
	 */
	public List<Message> getmessages() {
		return list;
	}

	@Override
	protected String[] getTexts(Message item) {
		return new String[] { item.getNickName(), item.getContent(), item.getTime() };
	}
}
