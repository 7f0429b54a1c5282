/*
 * By default the back key closes the whole hosting activity; subclasses override onBackPressed to
 * do something else.
 */
package com.dalrera.ejiajiao.fragment;

import android.app.Fragment;

/**
 * A tab's fragment. The hosting activity hands the back key to the fragment it shows.
 */
public class BaseFragment extends Fragment {

	public void onBackPressed() {
		getActivity().finish();
	}
}
