/*
 * Fetches one teacher's profile from "/i/teacher_detail.php" and fills the detail screen with it.
 * onCreate reads teacherid, teacher_userid and phone from the arguments and sets up the avatar
 * image options. onCreateView finds the views it fills and starts the request, which also sends
 * the current coordinates from Consts. A response with code 1 and at least one record shows the
 * scroll view and binds the first record through setData2View. Anything else hides the scroll view
 * and shows a toast. Tapping the teaching place opens TeacherDetailMapActivity with that record.
 */
package com.dalrera.ejiajiao.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalrera.ejiajiao.Consts;
import com.dalrera.ejiajiao.EJiaJiaoApp;
import com.dalrera.ejiajiao.R;
import com.dalrera.ejiajiao.activity.TeacherDetailMapActivity;
import com.dalrera.ejiajiao.bean.TeacherDetails;
import com.dalrera.ejiajiao.net.EJiaJiaoHttpClient;
import com.dalrera.ejiajiao.net.EJiaJiaoResponse;
import com.dalrera.ejiajiao.util.JsonUtils;

import java.lang.reflect.Type;

import org.apache.http.Header;

public class TeacherDetailsFragment extends BaseFragment {

	/**
	 * Read from the arguments in onCreate along with the two ids.
	 */
	private String phone;

	/**
	 * All three values are stored in the arguments bundle, and onCreate reads them back under the
	 * same keys.
	 */
	public static TeacherDetailsFragment getInstance(String teacherid, String teacher_userid,
			String phone) {
		TeacherDetailsFragment fragment = new TeacherDetailsFragment();
		Bundle bundle = new Bundle();
		bundle.putString("teacherid", teacherid);
		bundle.putString("teacher_userid", teacher_userid);
		bundle.putString("phone", phone);
		fragment.setArguments(bundle);
		return fragment;
	}

	private DisplayImageOptions options;
	private ImageLoader imageLoader;

	private TextView tName;
	private TextView tAge;
	private TextView tGraduateSchool;
	private LinearLayout tSubjects;
	private TextView tTeachPlace;
	private TextView tvPrice;

	private TextView tIntroduction;

	private String teacherid;
	private String teacher_userid;

	private ScrollView scrollview;
	private ImageView teacher_avatar;
	private TextView tDistance;
	private TextView tSign;
	private TextView tMajor;
	private TextView tDistanceTime;
	private TextView tType;
	private TextView tGraduateData;
	private TextView teachYears;
	private TextView canDemo;
	private ImageView auditStatus;
	private LinearLayout lGender;
	private TextView tGender;
	private TextView day1_1;
	private TextView day1_2;
	private TextView day1_3;
	private TextView day2_1;
	private TextView day2_2;
	private TextView day2_3;
	private TextView day3_1;
	private TextView day3_2;
	private TextView day3_3;
	private TextView day4_1;
	private TextView day4_2;
	private TextView day4_3;
	private TextView day5_1;
	private TextView day5_2;
	private TextView day5_3;
	private TextView day6_1;
	private TextView day6_2;
	private TextView day6_3;
	private TextView day7_1;
	private TextView day7_2;
	private TextView day7_3;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		teacherid = getArguments().getString("teacherid");
		teacher_userid = getArguments().getString("teacher_userid");
		phone = getArguments().getString("phone");
		// The default teacher avatar is shown while an image loads, when the URI is empty, and
		// when loading fails.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.teacher_default_avatar)
				.showImageForEmptyUri(R.drawable.teacher_default_avatar)
				.showImageOnFail(R.drawable.teacher_default_avatar).build();
		// Uses the image loader's shared singleton, so the records themselves carry only image
		// URLs.
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_teacher_details,
				container, false);
		tName = (TextView) view.findViewById(R.id.tv_name);
		tAge = (TextView) view.findViewById(R.id.tv_age);
		tGraduateSchool = (TextView) view
				.findViewById(R.id.tv_graduate_school);
		tSubjects = (LinearLayout) view.findViewById(R.id.tv_subjects);
		tTeachPlace = (TextView) view.findViewById(R.id.tv_teach_place);
		tvPrice = (TextView) view.findViewById(R.id.tv_price);

		tIntroduction = (TextView) view.findViewById(R.id.tv_introduction);
		teacher_avatar = (ImageView) view.findViewById(R.id.teacher_avatar);
		scrollview = (ScrollView) view.findViewById(R.id.scrollview);
		tDistance = (TextView) view.findViewById(R.id.tv_distance);
		// The request starts only after the views are found, because its success path writes to
		// scrollview and the text views.
		getTeacherInfo();
		return view;
	}

	private void getTeacherInfo() {
		RequestParams params = new RequestParams();
		params.put("teacherid", teacherid);
		params.put("teacher_userid", teacher_userid);
		// Consts.CUR_LAT and Consts.CUR_LNG are read when the request is built and sent as decimal
		// strings.
		params.put("lat", String.valueOf(Consts.CUR_LAT));
		params.put("lng", String.valueOf(Consts.CUR_LNG));

		EJiaJiaoHttpClient.httpPost(
				"/i/teacher_detail.php", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						super.onFailure(statusCode, headers, responseBody,
								error);
						// Any exception thrown while hiding the view or showing the "网络异常" toast
						// is caught and ignored, so the failure callback ends quietly.
						try {
							scrollview.setVisibility(View.GONE);
							Toast.makeText(EJiaJiaoApp.getInstance(), "网络异常",
									Toast.LENGTH_LONG).show();
						} catch (Exception e) {
						}
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						Type type = new TypeToken<EJiaJiaoResponse<TeacherDetails[]>>() {
						}.getType();
						EJiaJiaoResponse<TeacherDetails[]> ejResp = JsonUtils
								.json2bean(responseBody, type);
						// The null and length checks make tds[0] safe to read. Only the first
						// record is shown, even when the response returns several.
						if (ejResp.getCode() == 1 && ejResp.getData() != null && ejResp.getData().length > 0) {
							TeacherDetails[] tds = ejResp.getData();
							TeacherDetails td = tds[0];
							scrollview.setVisibility(View.VISIBLE);
							setData2View(td);
						} else {
							// Hiding the scroll view on a non-success code, or on a success without the
							// teacher, keeps unfilled fields from showing.
							scrollview.setVisibility(View.GONE);
							Toast.makeText(EJiaJiaoApp.getInstance(), ejResp.getDetail(),
									Toast.LENGTH_LONG).show();
						}
					}

				});
	}

	private void setData2View(TeacherDetails td) {
		tName.setText(td.getTrueName());
		Log.i("tv_name", td.getTrueName());
		// A gender of 1 selects the male background. Every other value, 0 included, selects the
		// female one.
		if (td.getGender() == 1) {
			tAge.setBackgroundResource(R.drawable.male);
		} else {
			tAge.setBackgroundResource(R.drawable.female);
		}
		// The age view shows the birth date text as the server returns it, without working out an
		// age.
		tAge.setText(td.getBirthDate());
		tGraduateSchool.setText(td.getGraduateSchool());
		tTeachPlace.setText(td.getTeachPlace());
		tvPrice.setText(td.getPrice());
		tIntroduction.setText(td.getIntroduction());
		// The image loader fetches the small avatar in the background and uses the stub and
		// fallback images set in onCreate.
		imageLoader.displayImage(td.getUserlogo_small(), teacher_avatar,
				options);
		tDistance.setText(td.ShowDistance());
		// The teaching place opens the route to the teacher shown here.
		tTeachPlace.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The record is passed as the "teacher" extra, so TeacherDetails must be
				// Serializable or Parcelable for this putExtra call to compile.
				startActivity(new Intent(getActivity(), TeacherDetailMapActivity.class).putExtra("teacher", td));
			}
		});
	}
}
