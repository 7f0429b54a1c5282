/*
 * Edits one TeacherTeachinfo held in memory. initWidgets takes the stored account's object, or a
 * new empty one; each picker writes its answer into it through onActivityResult, and show redraws
 * all five fields after every change. Nothing is stored until save posts the six values with the
 * session id. Only when the backend answers code 1 is the object written through Account2Dao and
 * the screen closed with RESULT_OK.
 */
package com.dalrera.ejiajiao.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dalrera.ejiajiao.R;
import com.dalrera.ejiajiao.bean.Account2;
import com.dalrera.ejiajiao.bean.Enum;
import com.dalrera.ejiajiao.bean.SchoolStage;
import com.dalrera.ejiajiao.bean.Subject;
import com.dalrera.ejiajiao.bean.TeacherTeachinfo;
import com.dalrera.ejiajiao.dao.Account2Dao;
import com.dalrera.ejiajiao.net.EJiaJiaoHttpClient;
import com.dalrera.ejiajiao.net.EJiaJiaoResponse;
import com.dalrera.ejiajiao.util.JsonUtils;
import com.dalrera.ejiajiao.util.UserUtils;

import java.lang.reflect.Type;

import org.apache.http.Header;

/**
 * 教学信息: grade and subject, class time, way of teaching, student age and price, each from its
 * picker. Saving sends them to the backend, stores them and returns RESULT_OK.
 */
public class TeacherTeachInfoActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request codes; onActivityResult uses them to tell which picker answered, so each must be
	 * distinct.
	 */
	private static final int SELECT_GRADE = 1;
	private static final int SELECT_TIME = 2;
	private static final int SELECT_WAY = 3;
	private static final int SELECT_AGE = 4;
	private static final int EDIT_PRICE = 5;

	private TextView mGradeTv;
	private TextView mTimeTv;
	private TextView mWayTv;
	private TextView mAgeTv;
	private TextView mPriceTv;
	private TeacherTeachinfo teachinfo;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_teacher_teach_info);
	}

	@Override
	public void findViewById() {
		initTitleBar("教学信息");
		mGradeTv = (TextView) findViewById(R.id.tv_grade);
		mTimeTv = (TextView) findViewById(R.id.tv_time);
		mWayTv = (TextView) findViewById(R.id.tv_way);
		mAgeTv = (TextView) findViewById(R.id.tv_age);
		mPriceTv = (TextView) findViewById(R.id.tv_price);
		int[] clickable = { R.id.rl_grade, R.id.rl_time, R.id.rl_way, R.id.rl_age, R.id.rl_price, R.id.tv_save };
		for (int id : clickable) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	public void initWidgets() {
		Account2 account2 = Account2Dao.getInstance().getAccount2();
		// Both a missing account and a missing teachinfo start from an empty object, so the screen
		// always has something to edit.
		teachinfo = account2 == null || account2.getTeacher_teachinfo() == null ? new TeacherTeachinfo()
				: account2.getTeacher_teachinfo();
		show();
	}

	private void show() {
		// With no school stage the grade line is blank instead of showing nulls; example: stage A
		// with subject B shows as "A B".
		mGradeTv.setText(teachinfo.getSchoolstage() == null ? "" : teachinfo.getSchoolstage() + " " + teachinfo.getSubject());
		// The other fields are shown as stored; a null value leaves its line empty.
		mTimeTv.setText(teachinfo.getTime());
		mWayTv.setText(teachinfo.getWay());
		mAgeTv.setText(teachinfo.getAge());
		mPriceTv.setText(teachinfo.getPrice());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_grade:
			startActivityForResult(new Intent(mContext, SelectGradeActivity.class), SELECT_GRADE);
			break;
		case R.id.rl_time:
			startActivityForResult(new Intent(mContext, SelectTimeActivity.class), SELECT_TIME);
			break;
		case R.id.rl_way:
			startActivityForResult(new Intent(mContext, SelectWayActivity.class), SELECT_WAY);
			break;
		case R.id.rl_age:
			startActivityForResult(new Intent(mContext, SelectAgeActivity.class), SELECT_AGE);
			break;
		case R.id.rl_price:
			// Price goes through the generic one-field editor, which gets its title, hint, field
			// name and current value as extras and returns the new value as paramValue.
			Intent price = new Intent(mContext, InputOneItemActivity.class);
			price.putExtra("title", "价格");
			price.putExtra("hint", "每小时的价格（元）");
			price.putExtra("paramName", "price");
			price.putExtra("paramValue", teachinfo.getPrice());
			startActivityForResult(price, EDIT_PRICE);
			break;
		case R.id.tv_save:
			save();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A picker closed without a choice returns no data.
		if (data == null) {
			return;
		}
		// Each case reads the extras its own picker sets: two objects from the grade picker, an
		// Enum's name from the time and way pickers, and a plain string from the age picker and
		// the price editor.
		switch (requestCode) {
		case SELECT_GRADE:
			// Only the stage and subject names are copied out of the picked objects.
			teachinfo.setSchoolstage(((SchoolStage) data.getSerializableExtra("schoolStage")).getSchoolstage());
			teachinfo.setSubject(((Subject) data.getSerializableExtra("subject")).getSubject());
			break;
		case SELECT_TIME:
			teachinfo.setTime(((Enum) data.getSerializableExtra("timeEnum")).getName());
			break;
		case SELECT_WAY:
			teachinfo.setWay(((Enum) data.getSerializableExtra("wayEnum")).getName());
			break;
		case SELECT_AGE:
			teachinfo.setAge(data.getStringExtra("age"));
			break;
		case EDIT_PRICE:
			teachinfo.setPrice(data.getStringExtra("paramValue"));
			break;
		default:
			break;
		}
		// Redrawn from teachinfo, the single source for all five fields.
		show();
	}

	private void save() {
		RequestParams params = new RequestParams();
		// Every field is sent on each save, not only the changed ones, so the backend gets the
		// whole record.
		params.put("session_id", UserUtils.getInstance().getSessionId());
		params.put("schoolstage", teachinfo.getSchoolstage());
		params.put("subject", teachinfo.getSubject());
		params.put("time", teachinfo.getTime());
		params.put("way", teachinfo.getWay());
		params.put("age", teachinfo.getAge());
		params.put("price", teachinfo.getPrice());
		EJiaJiaoHttpClient.httpPost("/i/teacher/teacher_teachinfo_add.php", params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// On a network failure nothing is stored and the screen stays open, so the teacher
				// can save again.
				Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				Type type = new TypeToken<EJiaJiaoResponse<Object[]>>() {
				}.getType();
				EJiaJiaoResponse<Object[]> resp = JsonUtils.json2bean(responseBody, type);
				// A null parse result is dropped without a message, and the screen stays open.
				if (resp == null) {
					return;
				}
				// The backend's detail text is shown whatever the code, so a rejection also shows
				// its reason.
				Toast.makeText(mContext, resp.getDetail(), Toast.LENGTH_SHORT).show();
				if (resp.getCode() == 1) {
					// Written locally only on code 1, after the backend has accepted the values.
					Account2Dao.getInstance().updateTeacherTeachinfo(teachinfo);
					// RESULT_OK carries no data; the caller learns only that a save succeeded.
					setResult(RESULT_OK);
					finish();
				}
			}
		});
	}
}
