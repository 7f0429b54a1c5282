/*
 * A single-list picker for class time: it loads the Enum rows of one group from the local database
 * and shows them through SelectTextAdapter. A tap returns the chosen Enum to the caller as the
 * "timeEnum" extra with RESULT_OK and closes the screen. The back button closes without a result.
 */
package com.dalrera.ejiajiao.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrera.ejiajiao.R;
import com.dalrera.ejiajiao.adapter.SelectTextAdapter;
import com.dalrera.ejiajiao.bean.Enum;
import com.dalrera.ejiajiao.dao.EnumDao;
import com.dalrera.ejiajiao.db.DatabaseHelper;

import java.util.List;

public class SelectTimeActivity extends BaseActivity implements View.OnClickListener {
	private ImageView btn_back;
	private TextView tv_title;
	private ListView listView;
	private SelectTextAdapter adapter;
	private EnumDao enumDao;
	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_selsct_time);
		
		// The shared header is set up here, next to the layout: the menu button becomes a back
		// button, the title is shown, and search is hidden.
		btn_back = (ImageView) findViewById(R.id.btn_menu);
		btn_back.setBackgroundResource(R.drawable.ic_back);
		btn_back.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setVisibility(View.VISIBLE);
		tv_title.setText("上课时间");
		findViewById(R.id.btn_search).setVisibility(View.GONE);
		
		enumDao = new EnumDao(DatabaseHelper.getDatabaseHelper().getEnumDao());
	}

	@Override
	public void findViewById() {
		listView = (ListView) findViewById(R.id.listview);
		adapter = new SelectTextAdapter(mContext);
		listView.setAdapter(adapter);
		
		// The group key is a literal string that must match the group name stored for these Enum
		// rows; an unmatched key leaves the list empty.
		List<Enum> enums = enumDao.getEnumByGroup("上课时间");
		adapter.updateData(enums);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes the adapter's list, which is the enums list passed to
				// updateData above.
				Enum enums = adapter.getEnums().get(position);
				Intent intent = new Intent();
				intent.putExtra("timeEnum", enums);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	@Override
	public void initWidgets() {}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_menu:
			// Finishing without setResult gives the caller RESULT_CANCELED, so no "timeEnum" extra
			// is sent.
			finish();
			break;
		default:
			break;
		}
	}

}
