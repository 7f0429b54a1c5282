/*
 * Loads the stored teacher row through TeacherBasicDao and fills district and street from it, and
 * building from the caller's text extra. On save it copies the trimmed fields into the same object
 * and updates the row, then returns RESULT_OK. Because the object read in initWidgets is the one
 * saved, fields other than these three keep their stored values.
 */
package com.dalrera.ejiajiao.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.dalrera.ejiajiao.R;
import com.dalrera.ejiajiao.bean.TeacherBasic;
import com.dalrera.ejiajiao.dao.TeacherBasicDao;
import com.dalrera.ejiajiao.db.DatabaseHelper;

/**
 * Edits the district, street and building of the stored teacher row, saves it and returns.
 */
public class EditAddressActivity extends BaseActivity implements View.OnClickListener {

	private EditText mDistrictEt;
	private EditText mStreetEt;
	private EditText mBuildingEt;
	private TeacherBasicDao dao;
	private TeacherBasic teacher;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_edit_address);
	}

	@Override
	public void findViewById() {
		initTitleBar("授课地址");
		mDistrictEt = (EditText) findViewById(R.id.et_district);
		mStreetEt = (EditText) findViewById(R.id.et_street);
		mBuildingEt = (EditText) findViewById(R.id.et_building);
		findViewById(R.id.tv_save).setOnClickListener(this);
	}

	@Override
	public void initWidgets() {
		dao = new TeacherBasicDao(DatabaseHelper.getDatabaseHelper().getTeacherBasicDao());
		teacher = dao.getTeacherBasic();
		mDistrictEt.setText(teacher.getDistrict());
		mStreetEt.setText(teacher.getStreet());
		// The building text comes from the caller, not from the row; if the extra is missing, the
		// field starts empty.
		mBuildingEt.setText(getIntent().getStringExtra("text"));
	}

	@Override
	public void onClick(View v) {
		teacher.setDistrict(mDistrictEt.getText().toString().trim());
		teacher.setStreet(mStreetEt.getText().toString().trim());
		teacher.setBuilding(mBuildingEt.getText().toString().trim());
		dao.update(teacher);
		setResult(RESULT_OK, new Intent());
		finish();
	}
}
