/*
 * Shows the feedback layout; its only wired control is the back label, which closes the screen.
 */
package com.dalrera.ejiajiao.activity;

import android.view.View;
import android.widget.TextView;

import com.dalrera.ejiajiao.R;

/** 意见反馈 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
	
	private TextView mBackTv;
	
	@Override
	public void setContentLayout() {
		setContentView(R.layout.feedback);
	}

	@Override
	public void findViewById() {
		mBackTv = (TextView) findViewById(R.id.feedbackBackTv);
	}

	@Override
	public void initWidgets() {
		mBackTv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Clicks from any other view id fall through to default and are ignored.
		case R.id.feedbackBackTv:
			finish();
			break;
		default:
			break;
		}
	}
}
