/*
 * Rows show a notice's title, content and time; getnotices returns the live list held by the
 * adapter.
 */
package com.dalrera.ejiajiao.adapter;

import android.content.Context;

import com.dalrera.ejiajiao.bean.Notice;

import java.util.List;

public class NoticeAdapter extends BaseListAdapter<Notice> {

	public NoticeAdapter(Context context) {
		super(context);
	}

	public List<Notice> getnotices() {
		return list;
	}

	@Override
	protected String[] getTexts(Notice item) {
		return new String[] { item.getTitle(), item.getContent(), item.getTime() };
	}
}
