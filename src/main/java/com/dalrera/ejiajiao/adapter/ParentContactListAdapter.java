/*
 * Uses the item_parent_contact layout and adds a button to each base row. Result "1" marks an
 * appointment as made, and both the status line and the button text follow it. A tap passes the
 * contact to the listener, which must be set before any tap.
 */
package com.dalrera.ejiajiao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dalrera.ejiajiao.R;
import com.dalrera.ejiajiao.bean.ParentContact;
import com.dalrera.ejiajiao.interfaces.OnInviteListener;

import java.util.List;

/**
 * A parent's teachers, each with the appointment result and a button that asks the listener to
 * turn it over.
 */
public class ParentContactListAdapter extends BaseListAdapter<ParentContact> {

	private OnInviteListener inviteListener;

	public ParentContactListAdapter(Context context) {
		super(context, R.layout.item_parent_contact);
	}

	public void setInviteListener(OnInviteListener inviteListener) {
		this.inviteListener = inviteListener;
	}

	public List<ParentContact> getContacts() {
		return list;
	}

	@Override
	protected String[] getTexts(ParentContact item) {
		// Example: result "1" gives the status 已预约; null or any other value gives 未预约.
		return new String[] { item.getNickName(), "1".equals(item.getResult()) ? "已预约" : "未预约", item.getCalltime() };
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The base class sets the three text lines first; the button is then set for this row.
		View view = super.getView(position, convertView, parent);
		final ParentContact contact = list.get(position);
		Button invite = (Button) view.findViewById(R.id.btn_invite);
		invite.setText("1".equals(contact.getResult()) ? "取消预约" : "预约");
		// A new listener is set on each bind, so a recycled button calls back with the row it now
		// shows.
		invite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				inviteListener.onInvite(contact);
			}
		});
		return view;
	}
}
