/*
 * Keeps three parallel arrays indexed by tab: the view ids, the fragments made so far, and the key
 * each fragment was made under. initTabs must run before any click or back press, since it creates
 * the arrays. showTab puts every step in one transaction: hiding the other tabs, removing a stale
 * fragment, adding a missing one and showing the chosen one.
 */
package com.dalrera.ejiajiao.activity;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.dalrera.ejiajiao.R;
import com.dalrera.ejiajiao.fragment.BaseFragment;

/**
 * A screen of tabs over fragments in fragment_tab_layout. As in TeacherMyBidActivity, each fragment
 * is made on its first show and afterwards only hidden or shown, unless its key has changed since.
 * Back goes to the shown fragment.
 */
public abstract class BaseTabActivity extends BaseActivity implements View.OnClickListener {

	private int[] mTabIds;
	private Fragment[] mFragments;
	private String[] mKeys;
	/**
	 * Index of the tab shown last; back is handed to this tab's fragment.
	 */
	private int mIndex;

	/**
	 * Makes the fragment of a tab when it is first shown.
	 */
	protected abstract Fragment createFragment(int index);

	/**
	 * What a tab's fragment is made with; a fragment made under another key is made again when
	 * its tab is next shown. None by default.
	 */
	protected String tabKey(int index) {
		return null;
	}

	/**
	 * Wires the tab views, in tab order, and shows the first tab.
	 */
	protected void initTabs(int... tabIds) {
		mTabIds = tabIds;
		mFragments = new Fragment[tabIds.length];
		mKeys = new String[tabIds.length];
		for (int id : tabIds) {
			findViewById(id).setOnClickListener(this);
		}
		showTab(0);
	}

	protected void showTab(int index) {
		mIndex = index;
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		for (int i = 0; i < mFragments.length; i++) {
			// Every tab view's selected state follows the shown index, so the tab bar highlights
			// only the current tab.
			findViewById(mTabIds[i]).setSelected(i == index);
			if (i != index && mFragments[i] != null) {
				ft.hide(mFragments[i]);
			}
		}
		String key = tabKey(index);
		// Example: a fragment made under key null whose tab now returns "abc" is removed and made
		// again; TextUtils.equals treats two nulls as equal, so the default null key never causes
		// a rebuild.
		if (mFragments[index] != null && !TextUtils.equals(mKeys[index], key)) {
			ft.remove(mFragments[index]);
			mFragments[index] = null;
		}
		if (mFragments[index] == null) {
			// The key is stored with the new fragment, so the next show compares against the key
			// it was made with.
			mKeys[index] = key;
			mFragments[index] = createFragment(index);
			ft.add(R.id.fragment_tab_layout, mFragments[index]);
		}
		ft.show(mFragments[index]);
		ft.commit();
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < mTabIds.length; i++) {
			if (v.getId() == mTabIds[i]) {
				// The loop goes on after a match; with distinct tab ids, at most one tab is shown
				// per click.
				showTab(i);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// The screen is not finished here; whether back closes it is left to the fragment's own
		// onBackPressed.
		if (mFragments[mIndex] instanceof BaseFragment) {
			((BaseFragment) mFragments[mIndex]).onBackPressed();
		} else {
			super.onBackPressed();
		}
	}
}
