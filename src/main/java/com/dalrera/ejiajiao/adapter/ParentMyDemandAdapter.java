/*
 * Rows show a demand's subject as the heading, its content below and its time last.
 */
package com.dalrera.ejiajiao.adapter;

import android.content.Context;

import com.dalrera.ejiajiao.bean.Demand;

public class ParentMyDemandAdapter extends BaseListAdapter<Demand> {

	public ParentMyDemandAdapter(Context context) {
		super(context);
	}

	@Override
	protected String[] getTexts(Demand item) {
		return new String[] { item.getSubject(), item.getContent(), item.getTime() };
	}
}
