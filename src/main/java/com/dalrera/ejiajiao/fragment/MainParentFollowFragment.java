/*
 * Shows a parent's list of followed teachers in a pull-to-refresh list. onCreateView binds the
 * status labels and the list. checkLogin then chooses between a login prompt, a no-network notice
 * or a server request, and initView attaches the adapter and listeners. getFollowTeachers posts
 * the session id and current coordinates; a reply with code 1 is stored in a static array and
 * passed through mUIHandler, which fills the adapter and sets the labels. onResume and the login
 * activity's result both run checkLogin again, so the list is requested anew each time.
 */
package com.dalrera.ejiajiao.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dalrera.ejiajiao.Consts;
import com.dalrera.ejiajiao.EJiaJiaoApp;
import com.dalrera.ejiajiao.R;
import com.dalrera.ejiajiao.activity.LoginActivity;
import com.dalrera.ejiajiao.activity.TeacherDetailsActivity;
import com.dalrera.ejiajiao.adapter.TeacherFollowListAdapter;
import com.dalrera.ejiajiao.bean.TeacherOfFollow;
import com.dalrera.ejiajiao.dao.DistrictDao;
import com.dalrera.ejiajiao.dao.SchoolStageDao;
import com.dalrera.ejiajiao.dao.SubjectDao;
import com.dalrera.ejiajiao.dao.UserDao;
import com.dalrera.ejiajiao.db.DatabaseHelper;
import com.dalrera.ejiajiao.net.EJiaJiaoHttpClient;
import com.dalrera.ejiajiao.net.EJiaJiaoResponse;
import com.dalrera.ejiajiao.util.JsonUtils;
import com.dalrera.ejiajiao.util.LoginUtils;
import com.dalrera.ejiajiao.util.NetUtil;
import com.dalrera.ejiajiao.util.UserUtils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

import org.apache.http.Header;

/**
 * 家长端的我的关注页面
 * 
 */
public class MainParentFollowFragment extends BaseFragment implements View.OnClickListener, Observer {
	/**
	 * Each wrapper is built from the shared helper's cached DAO when the fragment object is
	 * constructed.
	 */
	DistrictDao districtDao = new DistrictDao(DatabaseHelper.getDatabaseHelper().getDistrictDao());
	SchoolStageDao schoolStageDao = new SchoolStageDao(DatabaseHelper.getDatabaseHelper().getSchoolStageDao());
	SubjectDao subjectDao = new SubjectDao(DatabaseHelper.getDatabaseHelper().getSubjectDao());
	UserDao userDao = new UserDao(DatabaseHelper.getDatabaseHelper().getUserDao());
	/**
	 * The what-code that mUIHandler matches for a finished follow-list response.
	 */
	private static final int GET_TEACHERFOLLOW_MSG = 10000;

	/**
	 * Static, so it is shared by every instance and outlives fragment recreation. checkLogin reads
	 * it right after starting a request, so it still holds the previous response, or null before
	 * any response.
	 */
	private static TeacherOfFollow[] teachers;
	private ProgressDialog progressDialog;

	private TextView tv_netstate;
	private TextView tv_empty;
	private TextView tv_login;
	private ProgressBar pb;
	private String userid;
	private String session_id;
	/**
	 * This fragment's adapter, made each time initView runs. The item click handler reads it.
	 */
	private TeacherFollowListAdapter adapter;
	private PullToRefreshListView listView; // --- 布局对应的ListView
	private long lastClickTime;
	/**
	 * Stores the session id under "session_id" in the arguments bundle. getFollowTeachers takes
	 * its session id from UserUtils, not from these arguments.
	 */
	public static MainParentFollowFragment getInstance(String session_id) {
		MainParentFollowFragment f = new MainParentFollowFragment();
		Bundle bundle = new Bundle();
		bundle.putString("session_id", session_id);
		f.setArguments(bundle);
		return f;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//恢复隐藏的状态
		if(savedInstanceState!=null){
			boolean bool = savedInstanceState.getBoolean("isHidden");
			if(bool){
				getFragmentManager().beginTransaction().hide(this).commit();
			}
		}
		Log.i("fragments", "****MainParentFollowFragment");

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.main_parents_follow, container, false);
		tv_netstate = (TextView) view.findViewById(R.id.tv_netstate);
		tv_empty = (TextView) view.findViewById(R.id.tv_empty);
		tv_login = (TextView) view.findViewById(R.id.tv_login);
		listView = (PullToRefreshListView) view.findViewById(R.id.listview);
		// The request that checkLogin starts answers asynchronously. By the time it does, initView
		// has already set the adapter and listView that the callbacks use.
		checkLogin();
		initView();
		return view;
	}

	/**
	 * Logged in with a network: the labels are hidden and a request is started. Logged in without
	 * a network: the network notice is shown. Logged out: the "log in" prompt is shown, and its
	 * label is made clickable through onClick.
	 */
	private void checkLogin() {
		if (LoginUtils.getInstance().getAccount() != null) {
			if (NetUtil.isNetworkConnected()) {
				tv_netstate.setVisibility(View.GONE);
				tv_login.setVisibility(View.GONE);
				tv_empty.setVisibility(View.GONE);
				getFollowTeachers();
				// On the first call teachers is still null, so the empty message shows until
				// mUIHandler hides it once data arrives.
				if (teachers != null && teachers.length > 0) { // 已经有数据
					tv_empty.setVisibility(View.GONE);
				} else {
					tv_empty.setText("你还没有关注的老师");
					tv_empty.setVisibility(View.VISIBLE);
				}

			} else {
				tv_netstate.setVisibility(View.VISIBLE);
				tv_netstate.setText("您未连接网络，请链接");
			}
		} else {
			tv_empty.setVisibility(View.VISIBLE);
			tv_login.setVisibility(View.VISIBLE);
			tv_empty.setText("您尚未登录，点击");
			tv_login.setText("登录");
			tv_login.setTextColor(getResources().getColor(R.color.blue));
			tv_login.setOnClickListener(this);
		}
	}

	/**
	 * Each call creates a new adapter, and the item click handler reads from the field.
	 */
	private void initView() {
		adapter = new TeacherFollowListAdapter(getActivity());
		listView.setAdapter(adapter);
		// Pulling in either direction reloads the whole list. The request has no page parameter.
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				getFollowTeachers();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getFollowTeachers();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 取得Teacher对象
				TeacherOfFollow teacher = adapter.getTeachers()[position - 1];
				String teacherid = teacher.getTeacherId();
				String teacher_userid = teacher.getTeacherUserId();
				String phoneno = teacher.getPhone();
				String teacherName = teacher.getNickName();
				String teacherSmallLogo = teacher.getUserlogo_small();
				Intent intent = new Intent(getActivity(), TeacherDetailsActivity.class);
				intent.putExtra("teacherid", teacherid);
				intent.putExtra("teacher_userid", teacher_userid);
				intent.putExtra("phoneno", phoneno);
				intent.putExtra("teacherName", teacherName);
				intent.putExtra("teacherSmallLogo", teacherSmallLogo);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Request code 1 here matches the case in onActivityResult that re-runs checkLogin.
		if (v.getId() == R.id.tv_login) {
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			intent.putExtra("backuri", "1");
			startActivityForResult(intent, 1);
		}

	}

	public void getFollowTeachers() {
		RequestParams params = new RequestParams();
		params.put("session_id", UserUtils.getInstance().getSessionIdOrLogin(getActivity()));
		params.put("lat", String.valueOf(Consts.CUR_LAT));
		params.put("lng", String.valueOf(Consts.CUR_LNG));
		// The response callbacks touch listView, so they assume the fragment's view still exists
		// when the reply arrives.
		EJiaJiaoHttpClient.httpPost("/i/favorite_teacher_list.php", params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFinish() {// 完成后调用，失败，成功，都要掉
				super.onFinish();
				// onFinish follows both success and failure, so the refresh indicator stops in
				// either case.
				listView.onRefreshComplete();
			}

			@Override
			public void onRetry() {
				super.onRetry();
				Toast toast = Toast.makeText(EJiaJiaoApp.getInstance().getApplicationContext(), "您的网络状况不好，请稍后再试。。", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				listView.onRefreshComplete();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				Toast toast = Toast.makeText(EJiaJiaoApp.getInstance().getApplicationContext(), "您的网络状况不好，请稍后再试。。", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				listView.onRefreshComplete();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				System.err.println("-----onSuccessFollow-----" + new String(responseBody));

				Type type = new TypeToken<EJiaJiaoResponse<TeacherOfFollow[]>>() {
				}.getType();
				EJiaJiaoResponse<TeacherOfFollow[]> eJiaJiaoResponse = JsonUtils.json2bean(responseBody,
						type);
				// Code 1 counts as success. A reply that does not parse (null) or has any other
				// code sends no message, so the list and labels stay as they were.
				if (eJiaJiaoResponse != null && 1 == eJiaJiaoResponse.getCode()) {
					teachers = eJiaJiaoResponse.getData();
					// The result is handed to mUIHandler, which updates the adapter and the
					// labels.
					Message msg = mUIHandler.obtainMessage();
					msg.what = GET_TEACHERFOLLOW_MSG;
					msg.obj = teachers;
					mUIHandler.sendMessage(msg);

				}
			}
		});
	}

	/**
	 * Built without an explicit Looper, so it delivers on the thread that creates the fragment,
	 * and the label and adapter updates run there.
	 */
	private Handler mUIHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_TEACHERFOLLOW_MSG:
				TeacherOfFollow[] teachers = (TeacherOfFollow[]) msg.obj;
				adapter.updateData(teachers);
				// Any non-empty array hides both the empty text and the login label.
				if (teachers != null && teachers.length >= 1) {
					tv_empty.setVisibility(View.GONE);
					tv_login.setVisibility(View.GONE);
				} else {
					tv_empty.setText("你还没有关注的老师");
					if (NetUtil.isNetworkConnected()) {
						if (LoginUtils.getInstance().getAccount() == null) { // 还没有登录
							tv_netstate.setVisibility(View.GONE);
							tv_empty.setVisibility(View.VISIBLE);
							tv_login.setVisibility(View.VISIBLE);
							tv_empty.setText("您尚未登录，点击");
							tv_login.setText("登录");
							tv_login.setTextColor(tv_login.getResources().getColor(R.color.blue));
							tv_login.setOnClickListener(MainParentFollowFragment.this);
						} else { // 已经登录了，但没有关注数据

							tv_netstate.setVisibility(View.GONE);
						}

					}

					// The empty label ends up visible in every empty-list case, whatever the
					// nested branch chose.
					tv_empty.setVisibility(View.VISIBLE);
				}
				listView.onRefreshComplete();
				break;
			default:
				break;
			}
		}
	};

	// 监听观察者模式的观察者的回调，单登录页完成后进行回调，这里想要做判断
	@Override
	public void update(Observable observable, Object data) {
		if (observable instanceof LoginUtils) {
			LoginUtils.getInstance().deleteObserver(this);
			try {
				@SuppressWarnings("unchecked")
				HashMap<String, Object> map = (HashMap<String, Object>) data;
				if (map == null || map.size() < 2) {
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 1 comes from the login label's startActivityForResult. checkLogin re-reads the
		// account and, if it is present, requests the list.
		switch (requestCode) {
		case 1:// 其他界面点击登录入口
			checkLogin();
			break;
		}
	}

	/**
	 * When logged in, the first press shows a toast and a second press within 1500 ms finishes the
	 * activity with RESULT_OK. For example, presses at 0 ms and 1000 ms exit, while presses at 0
	 * ms and 2000 ms only show the toast twice. lastClickTime starts at 0, so the first press
	 * always shows the toast. When logged out, the activity finishes at once.
	 */
	@Override
	public void onBackPressed() {
		long currentTime = System.currentTimeMillis();
		if (LoginUtils.getInstance().getAccount() != null) {
			if (currentTime - lastClickTime > 1500) {
				Toast.makeText(getActivity(), "双击返回键退出程序", Toast.LENGTH_SHORT).show();
			} else {
				getActivity().setResult(Activity.RESULT_OK);
				getActivity().finish();
			}
			lastClickTime = currentTime;
		} else {
			getActivity().finish();
		}
	}
	
	@Override
	public void onResume() {
		Log.i("fragments", "***********1");
		// checkLogin runs before super.onResume, so every resume repeats the login check and, when
		// logged in, the network request.
		checkLogin();
		super.onResume();
	}
	//强制恢复onCreate回来的状态
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Always written as true, whatever the fragment's actual visibility, so onCreate hides the
		// fragment after any recreation.
		outState.putBoolean("isHidden", true);
	}
}
