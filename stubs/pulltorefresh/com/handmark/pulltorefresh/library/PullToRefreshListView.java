/*
 * Stand-in for the pull-to-refresh library's PullToRefreshListView, which no registry serves.
 * Written for this app's callers, not the library: a ListView whose one header row says that a
 * refresh is going on, so the callers' item positions count that row.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A refresh shows only as a fixed line of text in a header row, where the library shows a loading
 * layout with pull, release and refreshing labels.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	private TextView mHeader;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context) {
		ListView list = new ListView(context);
		mHeader = new TextView(context);
		mHeader.setText("正在加载…");
		mHeader.setGravity(Gravity.CENTER);
		mHeader.setVisibility(View.GONE);
		list.addHeaderView(mHeader, null, false);
		return list;
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

	@Override
	protected boolean isReadyForPullStart() {
		ListView list = getRefreshableView();
		return list.getFirstVisiblePosition() == 0 && (list.getChildCount() == 0 || list.getChildAt(0).getTop() >= 0);
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ListView list = getRefreshableView();
		int last = list.getChildCount() - 1;
		return list.getLastVisiblePosition() >= list.getCount() - 1
				&& (last < 0 || list.getChildAt(last).getBottom() <= list.getHeight());
	}

	@Override
	protected void showRefreshing(boolean refreshing) {
		mHeader.setVisibility(refreshing ? View.VISIBLE : View.GONE);
	}
}
