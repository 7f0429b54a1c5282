/*
 * Shows a list of ages and returns the one tapped to the calling screen. setContentLayout creates
 * the adapter, and findViewById then sets the title, binds the list and fills it with "0" to "29"
 * followed by "不限". Tapping a row sends that row's text back under "age" and closes the screen.
 */
package com.dalrera.ejiajiao.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrera.ejiajiao.R;
import com.dalrera.ejiajiao.adapter.AgeListAdapter;

import java.util.ArrayList;
import java.util.List;

public class SelectAgeActivity extends BaseActivity implements
		View.OnClickListener {
	private ListView listView;

	private AgeListAdapter adapter;

	private ImageButton btn_back;
	private TextView title;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_select_age);
		// Created here because findViewById binds and fills it.
		adapter = new AgeListAdapter(this);
	}

	@Override
	public void findViewById() {

		// The search button is hidden on this screen.
		ImageButton btn_search = (ImageButton) findViewById(R.id.btn_search);
		btn_search.setVisibility(View.GONE);

		// 返回
		btn_back = (ImageButton) findViewById(R.id.btn_menu);
		btn_back.setOnClickListener(this);

		btn_back.setBackgroundResource(R.drawable.ic_back);

		// 标题
		title = (TextView) findViewById(R.id.tv_title);
		title.setText("年龄");

		listView = (ListView) findViewById(R.id.lv_age);
		listView.setAdapter(adapter);

		List<String> ages = new ArrayList<String>();
		// Builds 31 entries: "0" to "29" at positions 0 to 29, then "不限" at position 30.
		for (int i = 0; i < 30; i++) {
			ages.add(i + "");
		}
		ages.add("不限");
		adapter.updateData(ages);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row position indexes the adapter's list, so tapping position 30 returns
				// "不限".
				String age = adapter.getList().get(position);
				Intent intent = new Intent();
				intent.putExtra("age", age);
				// Callers receive result code 2, not RESULT_OK, and must check for that value.
				setResult(2, intent);
				finish();
			}
		});

	}

	@Override
	public void initWidgets() {

	}

	@Override
	public void onClick(View v) {

	}
}
