/*
 * One-line rows, each showing an Enum's name; getEnums returns the live list for reading the
 * picked entry.
 */
package com.dalrera.ejiajiao.adapter;

import android.content.Context;

import com.dalrera.ejiajiao.bean.Enum;

import java.util.List;

public class SelectTextAdapter extends BaseListAdapter<Enum> {

	public SelectTextAdapter(Context context) {
		super(context);
	}

	public List<Enum> getEnums() {
		return list;
	}

	@Override
	protected String[] getTexts(Enum item) {
		return new String[] { item.getName(), null, null };
	}
}
