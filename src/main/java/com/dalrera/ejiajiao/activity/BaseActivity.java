/*
 * Sets mContext before any subclass hook runs, and turns checked exceptions from initWidgets into
 * unchecked ones, so a failing set-up crashes the screen instead of leaving it half-built.
 */
package com.dalrera.ejiajiao.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalrera.ejiajiao.R;

/**
 * Every screen sets its layout, looks up its views and wires them, in that order, from onCreate.
 */
public abstract class BaseActivity extends Activity {

	protected Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentLayout();
		findViewById();
		try {
			initWidgets();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public abstract void setContentLayout();

	/**
	 * Takes no arguments, so it overloads Activity.findViewById rather than overriding it;
	 * subclasses still call findViewById(id) for their lookups.
	 */
	public abstract void findViewById();

	public abstract void initWidgets() throws Exception;

	/**
	 * Sets up the title bar of layout title_bar: its title, and back closing the screen.
	 */
	protected void initTitleBar(String title) {
		((TextView) findViewById(R.id.tv_title)).setText(title);
		// The search button is always hidden here; a screen that wants it must show it again after
		// this call.
		findViewById(R.id.btn_search).setVisibility(View.GONE);
		// btn_menu serves as the back button of the title bar.
		findViewById(R.id.btn_menu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
