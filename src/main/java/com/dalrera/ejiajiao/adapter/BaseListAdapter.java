/*
 * Holds the rows in list and asks subclasses only for three strings per row; getView inflates the
 * row layout once per recycled view, then sets or hides each line. updateData keeps the passed
 * list object itself rather than a copy, so later changes to it show after the next notify.
 * addMore appends to whatever list is current.
 */
package com.dalrera.ejiajiao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalrera.ejiajiao.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A list whose rows show up to three lines of text: tv_name, tv_content and tv_time. updateData
 * shows a new list and addMore appends to it. The list is the adapter's own, so a caller may
 * change it and hand it back to updateData.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

	protected Context mContext;
	/**
	 * Starts empty, so getCount is 0 before any updateData; the subclasses' getters hand out this
	 * same object.
	 */
	protected List<T> list = new ArrayList<T>();
	private int layout;

	public BaseListAdapter(Context context) {
		// Default row layout item_list; a subclass with extra controls passes its own layout,
		// which must hold the same three text ids.
		this(context, R.layout.item_list);
	}

	public BaseListAdapter(Context context, int layout) {
		mContext = context;
		this.layout = layout;
	}

	public void updateData(List<T> data) {
		list = data;
		notifyDataSetChanged();
	}

	public void addMore(List<T> data) {
		// Appends into the current list object, which after updateData is the caller's own list.
		list.addAll(data);
		notifyDataSetChanged();
	}

	/**
	 * The row's three lines; a null line is hidden.
	 */
	protected abstract String[] getTexts(T item);

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids shift when rows are inserted before others.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row keeps its inflated views; every line is set again below, so no text from
		// the previous item stays.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(layout, parent, false);
		}
		String[] texts = getTexts(list.get(position));
		int[] ids = { R.id.tv_name, R.id.tv_content, R.id.tv_time };
		for (int i = 0; i < ids.length; i++) {
			TextView line = (TextView) convertView.findViewById(ids[i]);
			line.setText(texts[i]);
			// Example: texts {name, null, null} shows tv_name and hides tv_content and tv_time; an
			// empty string stays visible.
			line.setVisibility(texts[i] == null ? View.GONE : View.VISIBLE);
		}
		return convertView;
	}
}
