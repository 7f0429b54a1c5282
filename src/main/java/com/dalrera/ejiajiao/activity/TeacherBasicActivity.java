/*
 * Shows and edits the teacher's basic profile, built around one in-memory TeacherBasic record that
 * the screen's methods share. setContentLayout loads the single stored row, or creates and stores
 * an empty one for the current session; initWidgets then fills the labels from it, so it must run
 * after both setContentLayout and findViewById. Each row opens an edit screen, a date dialog or
 * the avatar picker, and onActivityResult copies the returned values into teacher. The finish
 * button posts the values to the server, and only a reply with code 1 makes mSaveHandler write
 * teacher to the database and close. Avatars go through pick or capture, then crop, then a
 * multipart upload on a separate thread.
 */
package com.dalrera.ejiajiao.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalrera.ejiajiao.Consts;
import com.dalrera.ejiajiao.R;
import com.dalrera.ejiajiao.bean.Account;
import com.dalrera.ejiajiao.bean.TeacherBasic;
import com.dalrera.ejiajiao.dao.TeacherBasicDao;
import com.dalrera.ejiajiao.db.DatabaseHelper;
import com.dalrera.ejiajiao.net.EJiaJiaoHttpClient;
import com.dalrera.ejiajiao.net.EJiaJiaoResponse;
import com.dalrera.ejiajiao.util.EjiajiaoUtils;
import com.dalrera.ejiajiao.util.JsonUtils;
import com.dalrera.ejiajiao.util.LoginUtils;
import com.dalrera.ejiajiao.util.UserUtils;
import com.dalrera.ejiajiao.view.RoundAngleImageView;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;

import org.apache.http.Header;

/**
 * 教师基本资料页面
 */
public class TeacherBasicActivity extends BaseActivity implements View.OnClickListener {
	private TextView tv_toteacher_title;
	private ImageButton btn_toteacher_back;
	private Button btn_toteacher_next;
	private RelativeLayout rl_teacher_avator;
	private RoundAngleImageView img_teacher_avator;
	private RelativeLayout rl_teacher_truename;
	private TextView tv_truename;
	private RelativeLayout rl_teacher_nickname;
	private TextView tv_teacher_nickname;
	private RelativeLayout rl_teacher_sex;
	private TextView tv_teacher_sex;
	private RelativeLayout rl_teacher_birth;
	private TextView tv_teacher_birth;
	private RelativeLayout rl_teacher_phone;
	private TextView tv_teacher_phone;
	private RelativeLayout rl_teacher_email;
	private TextView tv_teacher_email;
	private RelativeLayout rl_teacher_teachplace;
	private TextView tv_teacher_teachplace;

	/**
	 * The record every method reads and edits; most edits stay here until a save succeeds, while
	 * birth date and avatar URL are also written to the database at once.
	 */
	private TeacherBasic teacher;

	/**
	 * Request codes for the edit screens; they differ from 1, 2 and 3, which onActivityResult uses
	 * for gallery pick, camera capture and crop.
	 */
	private static final int EDIT_TRUE_NAME = 1011;
	private static final int EDIT_NICK_NAME = 1012;
	private static final int EDIT_BIRTH = 1013;
	private static final int EDIT_PHONE = 1014;
	private static final int EDIT_EMAIL = 1015;
	private static final int EDIT_SEX = 1016;
	private static final int EDIT_ADDRESS = 1017;

	private DisplayImageOptions options;
	private ImageLoader imageLoader;

	/**
	 * Passed to showDialog; onCreateDialog builds the date picker only for this id.
	 */
	static final int DATE_DIALOG_ID = 0;

	/**
	 * Seed values that onCreateDialog reads when it builds the picker; after a date is picked they
	 * hold the chosen date with a 1-based month.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_teacher_basic);

		// getTeacherBasic returns the stored row or null; on a first visit the new row is added,
		// so later reads in updateDisplay and the address case always find a row to copy from.
		TeacherBasicDao dao = new TeacherBasicDao(DatabaseHelper.getDatabaseHelper().getTeacherBasicDao());
		teacher = dao.getTeacherBasic();
		if (teacher == null) {
			System.out.println("..............");
			teacher = new TeacherBasic();
			teacher.setSession_id(UserUtils.getInstance().getSessionId());
			dao.add(teacher);
		}
	}

	@Override
	public void findViewById() {
		tv_toteacher_title = (TextView) findViewById(R.id.tv_toteacher_title);
		tv_toteacher_title.setText("基本资料");
		btn_toteacher_back = (ImageButton) findViewById(R.id.btn_toteacher_back);
		btn_toteacher_back.setOnClickListener(this);

		btn_toteacher_next = (Button) findViewById(R.id.btn_toteacher_next);
		btn_toteacher_next.setText("完成");
		btn_toteacher_next.setOnClickListener(this);

		rl_teacher_avator = (RelativeLayout) findViewById(R.id.rl_teacher_avator);
		img_teacher_avator = (RoundAngleImageView) findViewById(R.id.img_teacher_avator);
		rl_teacher_avator.setOnClickListener(this);

		rl_teacher_truename = (RelativeLayout) findViewById(R.id.rl_teacher_truename);
		tv_truename = (TextView) findViewById(R.id.tv_truename);
		rl_teacher_truename.setOnClickListener(this);

		rl_teacher_nickname = (RelativeLayout) findViewById(R.id.rl_teacher_nickname);
		tv_teacher_nickname = (TextView) findViewById(R.id.tv_teacher_nickname);
		rl_teacher_nickname.setOnClickListener(this);

		rl_teacher_sex = (RelativeLayout) findViewById(R.id.rl_teacher_sex);
		tv_teacher_sex = (TextView) findViewById(R.id.tv_teacher_sex);
		rl_teacher_sex.setOnClickListener(this);

		rl_teacher_birth = (RelativeLayout) findViewById(R.id.rl_teacher_birth);
		tv_teacher_birth = (TextView) findViewById(R.id.tv_teacher_birth);
		rl_teacher_birth.setOnClickListener(this);

		rl_teacher_phone = (RelativeLayout) findViewById(R.id.rl_teacher_phone);
		tv_teacher_phone = (TextView) findViewById(R.id.tv_teacher_phone);
		rl_teacher_phone.setOnClickListener(this);

		rl_teacher_email = (RelativeLayout) findViewById(R.id.rl_teacher_email);
		tv_teacher_email = (TextView) findViewById(R.id.tv_teacher_email);
		rl_teacher_email.setOnClickListener(this);

		rl_teacher_teachplace = (RelativeLayout) findViewById(R.id.rl_teacher_teachplace);
		tv_teacher_teachplace = (TextView) findViewById(R.id.tv_teacher_teachplace);
		rl_teacher_teachplace.setOnClickListener(this);
	}

	@Override
	public void initWidgets() {
		options = EjiajiaoUtils.getOptions();
		imageLoader = ImageLoader.getInstance();

		// Labels are filled only when CheckLogin returns non-null; otherwise they keep the
		// layout's defaults.
		if (UserUtils.getInstance().CheckLogin(mContext, true) != null) {
			if (teacher != null) {
				System.out.println("---------" + teacher.toString());

				// truename
				Log.i("AddTeacherInfoActivity", "nickname : " + teacher.getNickname());
				// Each text check skips both empty values and the literal text "null".
				if (!TextUtils.isEmpty(teacher.getTrueName()) && !teacher.getTrueName().equals("null")) {
					tv_truename.setText(teacher.getTrueName());
				}
				// nickname
				if (!TextUtils.isEmpty(teacher.getNickname()) && !teacher.getNickname().equals("null")) {
					tv_teacher_nickname.setText(teacher.getNickname());
				}
				// phone
				Account mAccount = LoginUtils.getInstance().getAccount();
				// The phone shown comes from the logged-in Account, not from teacher.
				if (mAccount != null && mAccount.getPhoneNo() != null) {
					tv_teacher_phone.setText(mAccount.getPhoneNo());
				}
				// email
				if (!TextUtils.isEmpty(teacher.getEmail()) && !teacher.getEmail().equals("null")) {
					tv_teacher_email.setText(teacher.getEmail());
				}
				// birthdate
				if (teacher.getBirthdate() != null && !teacher.getBirthdate().equals("null")) {
					System.out.println("teacher.getBirthdate()=" + teacher.getBirthdate());
					tv_teacher_birth.setText(teacher.getBirthdate());
				}

				// sex
				if (teacher.getGender() != null && !teacher.getGender().equals("null")) {
					System.out.println("=========teacher.getGender()" + teacher.getGender());
					if (Integer.valueOf(teacher.getGender()) == 1) {
						tv_teacher_sex.setText("男");
					} else if (Integer.valueOf(teacher.getGender()) == 2) {
						tv_teacher_sex.setText("女");
					}
				}

				// teachplace
				if (teacher.getBuilding() != null) {
					tv_teacher_teachplace.setText("" + teacher.getDistrict() + teacher.getStreet()
							+ teacher.getBuilding());
				} else if (teacher.getStreet() != null) {
					tv_teacher_teachplace.setText("" + teacher.getDistrict() + teacher.getStreet());
				}

				// The avatar is loaded from the stored small-logo URL with the shared display
				// options.
				if (!TextUtils.isEmpty(teacher.getUserlogo_small())) {
					System.out.println("small = " + teacher.getUserlogo_small());
					imageLoader.displayImage(teacher.getUserlogo_small(), img_teacher_avator, options);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Text rows send the current value as paramValue plus a paramName to InputOneItemActivity,
		// and the result returns under the matching request code.
		case R.id.rl_teacher_avator:
			ShowPickDialog();
			break;
		case R.id.rl_teacher_truename:
			Intent inputIntent = new Intent();
			inputIntent.setClass(mContext, InputOneItemActivity.class);
			inputIntent.putExtra("title", "真实姓名");
			inputIntent.putExtra("hint", "您的真实姓名");
			inputIntent.putExtra("paramName", "truename");
			inputIntent.putExtra("paramValue", teacher.getTrueName());
			startActivityForResult(inputIntent, EDIT_TRUE_NAME);
			break;
		case R.id.rl_teacher_nickname:
			Intent intent_nickname = new Intent();
			intent_nickname.setClass(mContext, InputOneItemActivity.class);
			intent_nickname.putExtra("title", "昵称");
			intent_nickname.putExtra("hint", "您的昵称");
			intent_nickname.putExtra("paramName", "nickname");
			intent_nickname.putExtra("paramValue", teacher.getNickname());
			startActivityForResult(intent_nickname, EDIT_NICK_NAME);
			break;
		// Unlike the text rows, no current value is passed for gender.
		case R.id.rl_teacher_sex:
			Intent intent_sex = new Intent();
			intent_sex.setClass(mContext, EditSexActivity.class);
			intent_sex.putExtra("title", "性别");
			startActivityForResult(intent_sex, EDIT_SEX);
			break;
		case R.id.rl_teacher_birth:
			// The picker opens twenty years before today, on today's month and day.
			final Calendar c = Calendar.getInstance();
			mYear = c.get(Calendar.YEAR) - 20;
			mMonth = c.get(Calendar.MONTH);
			mDay = c.get(Calendar.DAY_OF_MONTH);
			showDialog(DATE_DIALOG_ID);
			break;
		// The phone row only shows a toast; the number cannot be edited here.
		case R.id.rl_teacher_phone:
			Toast toastPhone = Toast.makeText(mContext, "手机号码不能修改！", Toast.LENGTH_LONG);
			toastPhone.setGravity(Gravity.CENTER, 0, 0);
			toastPhone.show();
			break;
		case R.id.rl_teacher_email:
			Intent intent_email = new Intent();
			intent_email.setClass(mContext, InputOneItemActivity.class);
			intent_email.putExtra("title", "邮箱");
			intent_email.putExtra("hint", "您的邮箱");
			intent_email.putExtra("paramName", "email");
			intent_email.putExtra("paramValue", teacher.getEmail());
			startActivityForResult(intent_email, EDIT_EMAIL);
			break;
		case R.id.rl_teacher_teachplace:
			Intent intent_address = new Intent();
			// Only the building is passed; the full address comes back through the stored row in
			// onActivityResult.
			intent_address.putExtra("text", teacher.getBuilding());
			intent_address.setClass(mContext, EditAddressActivity.class);
			startActivityForResult(intent_address, EDIT_ADDRESS);
			break;
		case R.id.btn_toteacher_back:
			finish();
			break;
		case R.id.btn_toteacher_next:
			// The screen stays open until the server accepts the edit.
			editTeacherInfo();
			break;

		default:
			break;
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Any id other than DATE_DIALOG_ID returns a null dialog.
		Dialog dialog = null;
		switch (id) {
		case DATE_DIALOG_ID:
			dialog = new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);

			break;
		default:
			break;
		}
		return dialog;
	}

	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			mYear = year;
			// DatePicker months start at 0, so month index 2 is stored as 3.
			mMonth = monthOfYear + 1;
			mDay = dayOfMonth;
			updateDisplay();
		}

	};

	private void updateDisplay() {
		// Parts are not zero-padded, so month index 2 and day 7 produce a text ending in -3-7;
		// editTeacherInfo later sends this label text as the birth date.
		String birthdate = mYear + "-" + mMonth + "-" + mDay;
		tv_teacher_birth.setText(birthdate);

		// The birth date is written to the stored row at once instead of waiting for the finish
		// button; the other values edited in memory wait for it.
		TeacherBasicDao dao = new TeacherBasicDao(DatabaseHelper.getDatabaseHelper().getTeacherBasicDao());
		// A fresh read is updated so only its birth date changes; copying the value into teacher
		// too keeps the later dao.update(teacher) in mSaveHandler from writing back the old date.
		TeacherBasic stored = dao.getTeacherBasic();
		stored.setBirthdate(birthdate);
		dao.update(stored);
		teacher.setBirthdate(birthdate);

	}

	// 选择头像来源：相册或拍照
	private void ShowPickDialog() {
		// The negative button opens the gallery (request 1); the positive one opens the camera
		// (request 2), which writes the full image to a fixed file in external storage that case 2
		// reads back by the same path.
		new AlertDialog.Builder(this).setTitle("设置头像...").setNegativeButton("相册", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(intent, 1);
			}
		}).setPositiveButton("拍照", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment
						.getExternalStorageDirectory(), "xiaoma.jpg")));
				startActivityForResult(intent, 2);
			}
		}).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is never read; each edit case acts whenever data is non-null and stops when
		// it is null.
		String paramValue = null;
		switch (requestCode) {
		case 1:
			if (data != null && data.getData() != null) {
				startPhotoZoom(data.getData());
			}
			break;
		case 2:
			try {
				// The camera result carries no data, so the image is taken from the fixed file the
				// capture intent named; any exception is sent to the server log with its stack
				// trace.
				File temp = new File(Environment.getExternalStorageDirectory() + "/xiaoma.jpg");
				startPhotoZoom(Uri.fromFile(temp));
			} catch (Exception e) {
				String log = "applytoteacher4 startPhotoZoom | ";
				StringWriter sw = new StringWriter();
				PrintWriter pw = new PrintWriter(sw);
				e.printStackTrace(pw);
				EjiajiaoUtils.sendErrLog(log + sw.toString());
				e.printStackTrace();
			}

			break;
		case 3:

			// The crop result carries the bitmap in its extras because startPhotoZoom asks for
			// return-data.
			if (data != null) {

				setPicToView(data);
			}
			break;

		case EDIT_TRUE_NAME:
			if (data == null) {
				return;
			}
			paramValue = data.getStringExtra("paramValue");
			// The returned value is stored even when empty, but the label changes only for
			// non-empty text, so an emptied name leaves the old label showing.
			teacher.setTrueName(paramValue);
			if (!TextUtils.isEmpty(teacher.getTrueName()) && !teacher.getTrueName().equals("null")) {
				tv_truename.setText(teacher.getTrueName());
			}
			break;
		case EDIT_NICK_NAME:
			// 昵称
			if (data == null) {
				return;
			}
			paramValue = data.getStringExtra("paramValue");
			teacher.setNickname(paramValue);
			if (!TextUtils.isEmpty(teacher.getNickname()) && !teacher.getNickname().equals("null")) {
				tv_teacher_nickname.setText(teacher.getNickname());
			}
			break;
		case EDIT_BIRTH:
			// 生日
			if (data == null) {
				return;
			}
			paramValue = data.getStringExtra("paramValue");
			// The returned text is stored and shown as is.
			teacher.setBirthdate(paramValue);
			if (teacher.getBirthdate() != null) {
				tv_teacher_birth.setText(teacher.getBirthdate());
			}
			break;
		case EDIT_PHONE:
			// 手机号
			if (data == null) {
				return;
			}
			paramValue = data.getStringExtra("paramValue");
			teacher.setPhone(paramValue);
			if (!TextUtils.isEmpty(teacher.getPhone()) && !teacher.getPhone().equals("null")) {
				tv_teacher_phone.setText(teacher.getPhone());
			}
			break;
		case EDIT_EMAIL:
			// 邮箱
			if (data == null) {
				return;
			}
			paramValue = data.getStringExtra("paramValue");
			teacher.setEmail(paramValue);
			if (!TextUtils.isEmpty(teacher.getEmail()) && !teacher.getEmail().equals("null")) {
				tv_teacher_email.setText(teacher.getEmail());
			}
			break;

		case EDIT_SEX:
			// 性别
			if (data == null) {
				return;
			}
			paramValue = data.getStringExtra("paramValue");
			teacher.setGender(paramValue);
			if (teacher.getGender() != null) {
				// The returned gender must be digit text for Integer.valueOf; only 1 and 2 change
				// the label.
				if (Integer.valueOf(teacher.getGender()) == 1) {
					tv_teacher_sex.setText("男");
				} else if (Integer.valueOf(teacher.getGender()) == 2) {
					tv_teacher_sex.setText("女");
				}
			}
			break;
		case EDIT_ADDRESS:
			if (data == null) {
				return;
			}
			// The address result is not read from data but from the stored row, which the address
			// screen has saved; the other values edited in memory stay.
			TeacherBasicDao dao = new TeacherBasicDao(DatabaseHelper.getDatabaseHelper().getTeacherBasicDao());
			TeacherBasic stored = dao.getTeacherBasic();
			// Only the three address fields are copied, so other unsaved edits in teacher are
			// kept.
			teacher.setDistrict(stored.getDistrict());
			teacher.setStreet(stored.getStreet());
			teacher.setBuilding(stored.getBuilding());
			Log.i("apply", "teacher getBuilding= " + teacher.getBuilding());
			if (teacher != null) {
				if (teacher.getBuilding() != null) {
					tv_teacher_teachplace.setText("" + teacher.getDistrict() + teacher.getStreet()
							+ teacher.getBuilding());
				} else if (teacher.getStreet() != null) {
					tv_teacher_teachplace.setText("" + teacher.getDistrict() + teacher.getStreet());
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 编辑个人信息接口
	 */
	private void editTeacherInfo() {
		// Sends all editable fields in one request; the birth date comes from the label rather
		// than teacher, and the location fields come from the Consts current-location values, not
		// from the teacher's stored address.
		RequestParams params = new RequestParams();
		params.put("act", "edit");
		params.put("session_id", teacher.getSession_id());
		params.put("truename", teacher.getTrueName());// 真实姓名
		params.put("email", teacher.getEmail());// 邮箱
		params.put("phone", teacher.getPhone());// 电话
		System.out.println("teacher.getPhone() = " + teacher.getPhone());
		params.put("nickname", teacher.getNickname());// 昵称
		params.put("gender", teacher.getGender());// 性别
		params.put("birthdate", tv_teacher_birth.getText().toString().trim());// 生日
		params.put("province", Consts.CUR_PROVINCE);// 省份
		params.put("city", Consts.CUR_CITY);// 城市
		params.put("citycode", Consts.CUR_CITY_CODE);// 城市代码
		// The empty-string prefix makes a null value arrive as the text "null".
		params.put("district", "" + Consts.CUR_DISTRICT);// 区县
		params.put("street", "" + Consts.CUR_STREET);// 街道
		params.put("streetnumber", "" + Consts.CUR_STREET_NUMBER);// 门牌号
		params.put("lat", String.valueOf(Consts.CUR_LAT + 0.0));// 纬度
		params.put("lng", String.valueOf(Consts.CUR_LNG + 0.0));// 经度
		EJiaJiaoHttpClient.httpPost("/i/teacher/teacher_basic_add.php", params, new AsyncHttpResponseHandler() {

			@Override
			public void onRetry() {
				super.onRetry();
				Toast toast = Toast.makeText(mContext, "您的网络状况不好，请稍后再试。。", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				Toast toast = Toast.makeText(mContext, "您的网络状况不好，请稍后再试。。", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				Type type = new TypeToken<EJiaJiaoResponse>() {
				}.getType();
				EJiaJiaoResponse eJiaJiaoResponse = JsonUtils.json2bean(responseBody, type);
				if (eJiaJiaoResponse != null) {
					if (eJiaJiaoResponse.getCode() == 1) {
						// 修改资料成功
						mSaveHandler.sendMessage(mSaveHandler.obtainMessage(1));
						Toast.makeText(mContext, eJiaJiaoResponse.getDetail(), Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(
								mContext,
								"修改失败！！code=" + eJiaJiaoResponse.getCode() + "," + eJiaJiaoResponse.getDetail(),
								Toast.LENGTH_LONG).show();

					}
				}
			}
		});
	}

	/**
	 * Created with the no-argument constructor while the activity is built, so it is bound to that
	 * thread's looper and handleMessage runs on the main thread.
	 */
	Handler mSaveHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// msg is not inspected, so any message saves the in-memory teacher and finishes with
			// RESULT_OK.
			TeacherBasicDao dao = new TeacherBasicDao(DatabaseHelper.getDatabaseHelper().getTeacherBasicDao());
			dao.update(teacher);
			Intent intent = new Intent();
			setResult(RESULT_OK, intent);
			TeacherBasicActivity.this.finish();
		}
	};

	public void startPhotoZoom(Uri uri) {
		// Asks the system crop screen for a 1:1 crop scaled to 140 by 140 pixels, returned inline
		// as a bitmap under request code 3.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "false");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 140);
		intent.putExtra("outputY", 140);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}

	private void setPicToView(Intent picdata) {
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			// The bitmap is compressed to JPEG at quality 60; the session id is taken from
			// UserUtils, not from teacher.
			Bitmap photo = extras.getParcelable("data");

			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			photo.compress(Bitmap.CompressFormat.JPEG, 60, stream);
			byte[] picBuffer = stream.toByteArray();
			String session_id = UserUtils.getInstance().getSessionId();
			// A fixed file name is sent as the image part's filename for every upload.
			String filename = "/\u008141017/@00.jpg";
			// The upload runs on a thread of its own, so the screen does not wait for the server.
			new Thread(new Runnable() {
				@Override
				public void run() {
					postUpdateImage(picBuffer, session_id, filename);
				}
			}).start();
		}
	}

	/** Shows a long toast from the upload's thread. */
	private void showToast(final String text) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(mContext, text, Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Pieces for the multipart body; lineEnd is the platform line separator and ends every header
	 * line, part and the closing delimiter.
	 */
	public String multipart_form_data = "multipart/form-data";
	public String twoHyphens = "--";
	public String boundary = "****************fD4fH3gL0hK7aI6";// 数据分隔线
	public String lineEnd = System.getProperty("line.separator");

	/**
	 * 增加图片到输出流
	 * 
	 * @param imgByteArray
	 *            图片的字节数组
	 * @param output
	 *            输出流
	 * @param filename
	 *            文件名
	 */
	private void addImageContent(byte[] imgByteArray, DataOutputStream output, String filename) {
		// Writes one part: a boundary line, a disposition naming the field img with the given
		// filename, a JPEG content type, a blank line, then the raw bytes and a line end.
		StringBuilder res = new StringBuilder();
		res.append(twoHyphens + boundary + lineEnd);
		res.append("Content-Disposition: form-data; name=\"img\"; filename=\"" + filename + "\"" + lineEnd);
		res.append("Content-Type: image/jpeg" + lineEnd);
		res.append(lineEnd);
		try {
			output.writeBytes(res.toString());
			output.write(imgByteArray, 0, imgByteArray.length);
			output.writeBytes(lineEnd);
		} catch (IOException e) {
			// The IOException is wrapped in a RuntimeException, which the catch in postUpdateImage
			// does not catch, so it ends the upload thread.
			throw new RuntimeException(e);
		}
	}

	/**
	 * 增加post请求的表单字段
	 * 
	 * @param session_id
	 *            会话ID
	 * @param output
	 *            数据输出流
	 */
	private void addFormField(String session_id, DataOutputStream output) {
		// Writes the session_id part after the image; postUpdateImage then adds the closing
		// delimiter, boundary with two hyphens on each side.
		StringBuilder sb = new StringBuilder();
		sb.append(twoHyphens + boundary + lineEnd);
		sb.append("Content-Disposition: form-data; name=\"session_id\"" + lineEnd);
		sb.append(lineEnd);
		sb.append(session_id + lineEnd);
		try {
			output.writeBytes(sb.toString());
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public void postUpdateImage(byte[] picArry, String session_id, String filename) {
		// Runs on the upload thread, so every screen change goes through showToast or
		// runOnUiThread.
		String actionUrl = Consts.SERVER_URL + "/i/userlogo_save.php";
		HttpURLConnection conn = null;
		DataOutputStream output = null;
		BufferedReader reader = null;
		try {
			// construct the URL object
			URL url = new URL(actionUrl);
			// get connection
			conn = (HttpURLConnection) url.openConnection();
			// The connect timeout is 120000 ms, two minutes; no read timeout is set.
			conn.setConnectTimeout(120000);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false); // Post cannot use caches
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Connection", "keep-alive");
			conn.setRequestProperty("Content-Type", multipart_form_data + "; boundary=" + boundary);
			// This replaces the calling thread's policy with one that only logs. It must come
			// before connect, the first network call. This method runs on the thread that
			// setPicToView starts, which it blocks until the upload ends.
			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites()
					.detectNetwork() // or .detectAll() for all detectable problems
					.penaltyLog().build());
			// connect to the network

			conn.connect();
			output = new DataOutputStream(conn.getOutputStream());
			addImageContent(picArry, output, filename);
			addFormField(session_id, output);

			// The closing delimiter ends the body after both parts; flush pushes it before the
			// response code is read.
			output.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);
			output.flush();

			// Response Code
			int res = conn.getResponseCode();
			// Only status 200 counts as success; it refreshes the login through autoLogin, and any
			// other status returns without reading the body.
			if (res == 200) {
				showToast("头像设置成功");
				LoginUtils.getInstance().autoLogin();
			} else {// 失败

				showToast("头像设置失败");
				return;
			}
			reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			StringBuilder sb = new StringBuilder();
			String lineString = "";
			// Each line read is rejoined with lineEnd, so the text keeps its line breaks for the
			// searches below.
			while ((lineString = reader.readLine()) != null) {
				sb.append(lineString + lineEnd);
			}
			String retString = sb.toString();
			System.out.println(retString);
			// The URL is cut from raw text rather than parsed as JSON. For text ending in
			// userlogo_small":"Data/a.jpg"}}, the three cuts give userlogo_small":"Data/a.jpg",
			// then Data/a.jpg", then SERVER_URL/i/Data/a.jpg, the full address that other logos have.
			if (retString.indexOf("userlogo_small") > -1) {
				String imgUrl = retString.substring(retString.indexOf("userlogo_small"), retString.indexOf("}}"));
				System.out.println("imgUrl-1 = " + imgUrl);

				imgUrl = imgUrl.substring(imgUrl.indexOf("Data"));
				System.out.println("imgUrl-2 = " + imgUrl);

				imgUrl = Consts.SERVER_URL + "/i/" + imgUrl.substring(0, imgUrl.indexOf('\"'));
				System.out.println("imgUrl-3 = " + imgUrl);

				// The URL is set before dao.update so the stored row gets it right away, unlike
				// the other edits, which wait for the finish button.
				teacher.setUserlogo_small(imgUrl);
				TeacherBasicDao dao = new TeacherBasicDao(DatabaseHelper.getDatabaseHelper().getTeacherBasicDao());
				dao.update(teacher);
				teacher.setUserlogo_small(imgUrl);
				System.out.println("imgUrl-4 = " + imgUrl);
				if (!TextUtils.isEmpty(teacher.getUserlogo_small())) {
					// The image is displayed on the UI thread because this code runs on the upload
					// thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							imageLoader.displayImage(teacher.getUserlogo_small(), img_teacher_avator, options);
						}
					});
				}
			}
		} catch (IOException e) {
			// Connection, write and read failures all end here with one message.
			showToast("头像设置失败,请检查您的网络是否异常");
		} finally {
			// Streams are closed with close errors ignored, and the connection is released even
			// after the early return for a non-200 status.
			try {
				if (output != null)
					output.close();
				if (reader != null)
					reader.close();
			} catch (IOException ex) {
			}

			if (conn != null)
				conn.disconnect();
		}
	}

}
