/*
 * Registers a receiver for CountUtils' notice-count broadcast, shows the current count, then
 * builds four tab fragments with no keys, so each is made once and afterwards only hidden. The
 * receiver is removed at most once: either a fragment calls destoryReceiver before closing the
 * screen, or onDestroy does, and the field is set to null so a second call does nothing. tv_mybid
 * shares the tab click listener, so onClick picks it out before the tab handling.
 */
package com.dalrera.ejiajiao.activity;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.TextView;

import com.dalrera.ejiajiao.R;
import com.dalrera.ejiajiao.fragment.MainTeacherHistoryFragment;
import com.dalrera.ejiajiao.fragment.MainTeacherMessageFragment;
import com.dalrera.ejiajiao.fragment.MainTeacherMineFragment;
import com.dalrera.ejiajiao.fragment.MainTeacherStudentFragment;
import com.dalrera.ejiajiao.util.CountUtils;

/**
 * The teacher's home: students, call history, messages and mine, and the way to the teacher's bids.
 * The messages tab shows the count of unread notices that CountUtils broadcasts.
 */
public class MainTeacherActivity extends BaseTabActivity {

	/** This screen, for the fragments that close it. */
	public MainTeacherActivity activity;
	/**
	 * Badge on the messages tab; it is hidden when the count is zero or less.
	 */
	private TextView mNoticeCountTv;

	/**
	 * On each broadcast it only reads the count again; the intent's extras are not used.
	 */
	private BroadcastReceiver mCountReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			showNoticeCount();
		}
	};

	@Override
	public void setContentLayout() {
		// Set before the layout, so it is in place before initWidgets makes any tab fragment.
		activity = this;
		setContentView(R.layout.activity_main_teacher);
	}

	@Override
	public void findViewById() {
		mNoticeCountTv = (TextView) findViewById(R.id.tv_notice_count);
		findViewById(R.id.tv_mybid).setOnClickListener(this);
	}

	@Override
	public void initWidgets() {
		// Registered before the first showNoticeCount, so a broadcast sent after that read still
		// updates the badge.
		registerReceiver(mCountReceiver, new IntentFilter(CountUtils.ACTION_NOTICE_COUNT), Context.RECEIVER_NOT_EXPORTED);
		showNoticeCount();
		initTabs(R.id.tab_student, R.id.tab_history, R.id.tab_message, R.id.tab_mine);
	}

	@Override
	protected Fragment createFragment(int index) {
		switch (index) {
		case 0:
			return new MainTeacherStudentFragment();
		case 1:
			return new MainTeacherHistoryFragment();
		case 2:
			return new MainTeacherMessageFragment();
		default:
			return new MainTeacherMineFragment();
		}
	}

	private void showNoticeCount() {
		int count = CountUtils.getNoticeUnReadCount();
		mNoticeCountTv.setText(String.valueOf(count));
		// Example: a count of 3 shows the badge with 3; a count of 0 hides the badge, though its
		// text is still set to 0.
		mNoticeCountTv.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
	}

	/**
	 * Stops showing the unread count; the screen is about to close.
	 */
	public void destoryReceiver() {
		// The null check makes a second call do nothing; unregisterReceiver throws for a receiver
		// that is not registered.
		if (mCountReceiver != null) {
			unregisterReceiver(mCountReceiver);
			mCountReceiver = null;
		}
	}

	@Override
	protected void onDestroy() {
		destoryReceiver();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_mybid) {
			startActivity(new Intent(mContext, TeacherMyBidActivity.class));
		} else {
			// Tab views fall through to BaseTabActivity, which matches them against the tab ids.
			super.onClick(v);
		}
	}
}
