/*
 * Stand-in for the pull-to-refresh library's PullToRefreshBase, which no registry serves. Written
 * for this app's callers, not the library: a view that wraps a scrolling view and turns a pull down
 * past its start, or up past its end, into a call to its listener.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Refreshing starts on release once the finger has moved past the touch slop, with nothing drawn
 * under the finger; the library instead shows a loading layout that follows the pull and refreshes
 * only once pulled past its height.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * Only two of the library's modes; the library also has DISABLED, PULL_FROM_END and
	 * MANUAL_REFRESH_ONLY.
	 */
	public enum Mode {
		/** Only a pull down from the start refreshes. */
		PULL_FROM_START,
		/** A pull up from the end calls the listener too. */
		BOTH
	}

	public interface OnRefreshListener2<V extends View> {

		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private final T mRefreshableView;
	private final int mTouchSlop;
	/** Both ways until a caller says otherwise: the app's lists that never set a mode page on pull up. */
	private Mode mMode = Mode.BOTH;
	private OnRefreshListener2<T> mListener;
	private boolean mRefreshing;
	private float mDownY;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mRefreshableView = createRefreshableView(context);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context);

	protected abstract boolean isReadyForPullStart();

	protected abstract boolean isReadyForPullEnd();

	/** Shows or hides that a refresh is going on. */
	protected abstract void showRefreshing(boolean refreshing);

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public void setMode(Mode mode) {
		mMode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mListener = listener;
	}

	/** Ends the refresh that a pull began; until then further pulls are ignored. */
	public void onRefreshComplete() {
		mRefreshing = false;
		showRefreshing(false);
	}

	/** 1 for a pull down at the start, -1 for a pull up at the end where the mode allows it, else 0. */
	private int pullDirection(float dy) {
		if (mRefreshing || mListener == null) {
			return 0;
		}
		if (dy > mTouchSlop && isReadyForPullStart()) {
			return 1;
		}
		if (dy < -mTouchSlop && mMode == Mode.BOTH && isReadyForPullEnd()) {
			return -1;
		}
		return 0;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mDownY = event.getY();
		}
		return event.getAction() == MotionEvent.ACTION_MOVE && pullDirection(event.getY() - mDownY) != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mDownY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			int direction = pullDirection(event.getY() - mDownY);
			if (direction != 0) {
				mRefreshing = true;
				showRefreshing(true);
				if (direction > 0) {
					mListener.onPullDownToRefresh(this);
				} else {
					mListener.onPullUpToRefresh(this);
				}
			}
		}
		return true;
	}
}
