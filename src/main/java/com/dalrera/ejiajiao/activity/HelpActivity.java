/*
 * Shows the help center layout; the back label closes the screen and clicks on any other view are
 * ignored.
 */
package com.dalrera.ejiajiao.activity;

import android.view.View;
import android.widget.TextView;

import com.dalrera.ejiajiao.R;

/** 帮助中心 */
public class HelpActivity extends BaseActivity implements View.OnClickListener {
	
	private TextView mBackTv;
	
	@Override
	public void setContentLayout() {
		setContentView(R.layout.help);
	}

	@Override
	public void findViewById() {
		mBackTv = (TextView) findViewById(R.id.helpBackTv);
	}

	@Override
	public void initWidgets() {
		mBackTv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.helpBackTv:
			finish();
			break;
		default:
			break;
		}
	}
}
