/*
 * A screen with two tabs for a teacher: a contact list at index 0 and applications at index 1.
 * Each tab is a fragment created on first use with the current session id, added to the same
 * container, and afterwards only hidden or shown. Tapping a tab calls updateData, which stores the
 * index, restyles both tab labels and swaps the visible fragment in one transaction. The back
 * label closes the screen.
 */
package com.dalrera.ejiajiao.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.dalrera.ejiajiao.R;
import com.dalrera.ejiajiao.fragment.TeacherApplyFragment;
import com.dalrera.ejiajiao.fragment.TeacherContactListFragment;
import com.dalrera.ejiajiao.util.UserUtils;

public class TeacherMyBidActivity extends BaseActivity implements View.OnClickListener {
	private TextView mBackTv;
	private TextView mContactTv, mApplyTv;

	private FragmentManager fm;
	private TeacherApplyFragment mApplyFragment;
	private TeacherContactListFragment mContactFragment;
	/**
	 * The index of the visible tab; the screen starts on the contact tab.
	 */
	private int mIndex = 0;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_teacher_mybid);
	}

	@Override
	public void findViewById() {
		mBackTv = (TextView) findViewById(R.id.mybidBackTv);
		mContactTv = (TextView) findViewById(R.id.teacher_tv_contact);
		mApplyTv = (TextView) findViewById(R.id.teacher_tv_apply);
	}

	@Override
	public void initWidgets() {
		mBackTv.setOnClickListener(this);
		mContactTv.setOnClickListener(this);
		mApplyTv.setOnClickListener(this);
		updateData(mIndex);
	}

	private void updateData(int index) {
		mIndex = index;
		updateTab(mIndex);
		updateFragment(mIndex);
	}

	private void updateFragment(int index) {
		// The FragmentManager is fetched once and reused for every tab switch.
		if (fm == null) {
			fm = getFragmentManager();
		}
		FragmentTransaction ft = fm.beginTransaction();
		if (index == 0) {
			// The other tab's fragment is hidden first, so only one is visible in the shared
			// container.
			if (mApplyFragment != null) {
				ft.hide(mApplyFragment);
			}
			if (mContactFragment == null) {
				// If this yields null, the method returns before commit, so the pending hide is
				// dropped as well and the view stays as it was.
				if (UserUtils.getInstance().getSessionIdOrLogin(mContext) == null) {
					return;
				}
				String session_id = UserUtils.getInstance().getSessionId();
				if (session_id != "") {
					mContactFragment = TeacherContactListFragment.getInstance(session_id);
					// The fragment is added only once; later switches to this tab only show it.
					ft.add(R.id.fragment_tab_layout, mContactFragment, "mContactFragment");
				}
			}
			ft.show(mContactFragment);
		} else if (index == 1) {
			if (mContactFragment != null) {
				ft.hide(mContactFragment);
			}
			if (mApplyFragment == null) {
				// The apply tab uses getSessionId directly, with no null check through
				// getSessionIdOrLogin.
				String session_id = UserUtils.getInstance().getSessionId();
				if (session_id != "") {
					mApplyFragment = TeacherApplyFragment.getInstance(session_id);
					ft.add(R.id.fragment_tab_layout, mApplyFragment, "mApplyFragment");
				}
			}
			ft.show(mApplyFragment);
		}
		ft.commit();
	}

	/**
	 * The selected tab gets white text on a blue background and the other gets the title colour on
	 * white; the left and right drawables match each label's side.
	 */
	private void updateTab(int index) {
		switch (index) {
		case 0:
			mContactTv.setTextColor(getResources().getColor(R.color.white));
			mContactTv.setBackgroundResource(R.drawable.bg_blue_title_left);
			mApplyTv.setTextColor(getResources().getColor(R.color.title_default_bg));
			mApplyTv.setBackgroundResource(R.drawable.bg_white_title_right);
			break;
		case 1:
			mContactTv.setTextColor(getResources().getColor(R.color.title_default_bg));
			mContactTv.setBackgroundResource(R.drawable.bg_white_title_left);
			mApplyTv.setTextColor(getResources().getColor(R.color.white));
			mApplyTv.setBackgroundResource(R.drawable.bg_blue_title_right);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// The tab labels route through updateData so the index, styling and fragment stay in step.
		switch (v.getId()) {
		case R.id.mybidBackTv:
			finish();
			break;
		case R.id.teacher_tv_contact:
			updateData(0);
			break;
		case R.id.teacher_tv_apply:
			updateData(1);
			break;
		}
	}

}
