/*
 * Hosts one TeacherNoticeFragment in the shared single-fragment layout and hands it the session id
 * current when the screen is created.
 */
package com.dalrera.ejiajiao.activity;

import com.dalrera.ejiajiao.R;
import com.dalrera.ejiajiao.fragment.TeacherNoticeFragment;
import com.dalrera.ejiajiao.util.UserUtils;

/**
 * The teacher's notices, opened from the administrator's message.
 */
public class ActivityNotice extends BaseActivity {

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_fragment_host);
	}

	@Override
	public void findViewById() {
		initTitleBar("通知");
	}

	@Override
	public void initWidgets() {
		// Added without a back-stack entry, so back closes the screen instead of only removing the
		// fragment.
		getFragmentManager().beginTransaction().add(R.id.fragment_tab_layout,
				TeacherNoticeFragment.getInstance(UserUtils.getInstance().getSessionId())).commit();
	}
}
