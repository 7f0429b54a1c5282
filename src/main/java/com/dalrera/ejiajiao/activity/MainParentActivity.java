/*
 * Runs the launcher check in initWidgets before any tab exists, then builds five tabs through
 * BaseTabActivity. Every tab's key is the current session id, so each show compares it with the
 * session the fragment was made under and makes the fragment again on a change. Every fragment
 * except the demand tab also receives the session id when it is made.
 */
package com.dalrera.ejiajiao.activity;

import android.app.Fragment;
import android.content.Intent;

import com.dalrera.ejiajiao.R;
import com.dalrera.ejiajiao.bean.Account;
import com.dalrera.ejiajiao.fragment.MainParentFollowFragment;
import com.dalrera.ejiajiao.fragment.MyDemandFragment;
import com.dalrera.ejiajiao.fragment.NoticeFragment;
import com.dalrera.ejiajiao.fragment.ParentContactListFragment;
import com.dalrera.ejiajiao.fragment.ParentInviteListFragment;
import com.dalrera.ejiajiao.util.LoginUtils;
import com.dalrera.ejiajiao.util.UserUtils;

/**
 * The launcher and the parent's home: follows, call history, appointments, demands and notices.
 * Started as the launcher with a stored teacher account it opens the teacher home instead. A tab
 * is made with the session of its show, and made again once the session has changed, so a log-in
 * on the follow tab reaches the others.
 */
public class MainParentActivity extends BaseTabActivity {

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_main_parent);
	}

	@Override
	public void findViewById() {
	}

	@Override
	public void initWidgets() {
		Account account = LoginUtils.getInstance().getAccount();
		// An explicit start, such as the one from LoginActivity, carries no ACTION_MAIN, so it
		// always shows the parent tabs, even for a teacher account.
		if (Intent.ACTION_MAIN.equals(getIntent().getAction()) && account != null && account.getRole() == 1) {
			startActivity(new Intent(mContext, MainTeacherActivity.class));
			finish();
			// Returning here skips initTabs, so no tab fragments are made for a screen that is
			// closing.
			return;
		}
		initTabs(R.id.tab_follow, R.id.tab_contact, R.id.tab_invite, R.id.tab_demand, R.id.tab_notice);
	}

	@Override
	protected String tabKey(int index) {
		// Example: a tab made under session null before log-in and shown after log-in with session
		// s1 compares null with s1, so it is removed and made again with s1.
		return UserUtils.getInstance().getSessionId();
	}

	@Override
	protected Fragment createFragment(int index) {
		String sessionId = UserUtils.getInstance().getSessionId();
		switch (index) {
		case 0:
			return MainParentFollowFragment.getInstance(sessionId);
		case 1:
			return ParentContactListFragment.getInstance(sessionId);
		case 2:
			return ParentInviteListFragment.getInstance(sessionId);
		case 3:
			// The demand tab gets no session id, yet its key still follows the session, so it is
			// made again after a log-in too.
			return new MyDemandFragment();
		default:
			return NoticeFragment.getInstance(sessionId);
		}
	}
}
