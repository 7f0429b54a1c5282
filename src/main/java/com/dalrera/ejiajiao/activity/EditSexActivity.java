/*
 * Shows two choices and returns the pick at once; the caller supplies the title through its title
 * extra.
 */
package com.dalrera.ejiajiao.activity;

import android.content.Intent;
import android.view.View;

import com.dalrera.ejiajiao.R;

/**
 * Picks a gender: returns paramValue "1" for 男, "2" for 女.
 */
public class EditSexActivity extends BaseActivity implements View.OnClickListener {

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_edit_sex);
	}

	@Override
	public void findViewById() {
		initTitleBar(getIntent().getStringExtra("title"));
		findViewById(R.id.tv_male).setOnClickListener(this);
		findViewById(R.id.tv_female).setOnClickListener(this);
	}

	@Override
	public void initWidgets() {
	}

	@Override
	public void onClick(View v) {
		// Any click that is not tv_male counts as female; only the two choice views are wired to
		// this listener.
		setResult(RESULT_OK, new Intent().putExtra("paramValue", v.getId() == R.id.tv_male ? "1" : "2"));
		finish();
	}
}
