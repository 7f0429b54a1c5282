/*
 * Shows each age string as a one-line row; getList returns the live list, so a caller can fill it
 * and read the picked item.
 */
package com.dalrera.ejiajiao.adapter;

import android.content.Context;

import java.util.List;

public class AgeListAdapter extends BaseListAdapter<String> {

	public AgeListAdapter(Context context) {
		super(context);
	}

	public List<String> getList() {
		return list;
	}

	@Override
	protected String[] getTexts(String item) {
		return new String[] { item, null, null };
	}
}
