/*
 * Shows a teacher's current students in a pull-to-refresh list, fetched 20 at a time from
 * "/i/teacher/my_student_list.php". Connectivity is checked once when the view is created. When
 * offline, it only shows a network message. When online, it builds the adapter, loads the first
 * page and wires the pull gestures. getFirstPageStudents replaces the list and picks the pull mode
 * from the page size. getMorePageStudents appends a page and advances the shared nowpage counter
 * only after a successful response. Saving state always marks the fragment as hidden, and onCreate
 * re-hides it when it is restored.
 */
package com.dalrera.ejiajiao.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dalrera.ejiajiao.EJiaJiaoApp;
import com.dalrera.ejiajiao.R;
import com.dalrera.ejiajiao.adapter.MyStudentsAdapter;
import com.dalrera.ejiajiao.bean.MyStudents;
import com.dalrera.ejiajiao.net.EJiaJiaoHttpClient;
import com.dalrera.ejiajiao.net.EJiaJiaoResponse;
import com.dalrera.ejiajiao.util.JsonUtils;
import com.dalrera.ejiajiao.util.NetUtil;
import com.dalrera.ejiajiao.util.UserUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 教员-在读学生-主界面
 * 
 */
public class MainTeacherStudentFragment extends BaseFragment
{

	/**
	 * Created in initMystudent, which runs only when the network was connected at view creation.
	 */
	private MyStudentsAdapter adapter;
	private PullToRefreshListView lv_student;
	private TextView tv_empty;
	private TextView tv_netstate;

	// 当前页面
	private int nowpage = 0;


	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// onSaveInstanceState always stores isHidden as true, so any recreation from saved state
		// hides this fragment again in its own transaction.
		if (savedInstanceState != null && savedInstanceState.getBoolean("isHidden"))
			getFragmentManager().beginTransaction().hide(this).commit();
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.main_teachers_student, container, false);
		
		tv_netstate = (TextView) v.findViewById(R.id.tv_netstate);
		tv_empty = (TextView) v.findViewById(R.id.tv_empty);
		lv_student = (PullToRefreshListView) v.findViewById(R.id.lv_student);
		// When this check fails, no adapter, refresh listener or request is set up, so pulling the
		// list loads nothing until the view is created again.
		if (NetUtil.isNetworkConnected())
		{
			tv_netstate.setVisibility(View.GONE);
			initMystudent();
		} else
		{
			tv_netstate.setVisibility(View.VISIBLE);
			tv_netstate.setText("您未连接网络，请链接");
		}

		return v;
	}


	private void initMystudent()
	{
		adapter = new MyStudentsAdapter(getActivity());
		lv_student.setAdapter(adapter);
		// On first creation nowpage is 0, so this loads page 0 before any gesture is possible.
		getFirstPageStudents();
		// Pages are zero-based. Pulling down resets to page 0 and replaces the list; pulling up
		// asks for the next page, appends it and moves to it once it has loaded.
		lv_student.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
		{

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				nowpage = 0;
				getFirstPageStudents();
			}


			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				getMorePageStudents();
			}
		});
	}


	private void getFirstPageStudents()
	{
		RequestParams params = new RequestParams();
		params.put("session_id", UserUtils.getInstance().getSessionId());
		// pagesize 20 must match the threshold of 20 in onSuccess, which decides whether pulling
		// up for more is allowed.
		params.put("pageno", nowpage + "");
		params.put("pagesize", "20");

		Log.i("MainTeacherHistoryFragment", "pageno = " + nowpage);
		EJiaJiaoHttpClient.httpPost("/i/teacher/my_student_list.php", params, new AsyncHttpResponseHandler()
		{

			@Override
			public void onStart()
			{
				super.onStart();
			}


			@Override
			public void onFinish()
			{
				super.onFinish();
				// onFinish follows both success and failure, so the refresh indicator stops either
				// way.
				lv_student.onRefreshComplete();
			}


			@Override
			public void onRetry()
			{
				super.onRetry();
				// Runs on each retry the HTTP client makes, so a flaky connection can show this
				// toast more than once for one request.
				Toast.makeText(EJiaJiaoApp.getInstance().getApplicationContext(), "您的网络状况不好，请稍后再试。。", Toast.LENGTH_LONG).show();
				lv_student.onRefreshComplete();
			}


			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
			{
				super.onFailure(statusCode, headers, responseBody, error);
				Toast.makeText(EJiaJiaoApp.getInstance().getApplicationContext(), "您的网络状况不好，请稍后再试。。", Toast.LENGTH_LONG).show();
				lv_student.onRefreshComplete();
			}


			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
			{
				super.onSuccess(statusCode, headers, responseBody);
				Type type = new TypeToken<EJiaJiaoResponse<MyStudents[]>>() {
				}.getType();
				// A null parse result falls through silently; only onFinish then clears the
				// refresh indicator.
				EJiaJiaoResponse<MyStudents[]> response = JsonUtils.json2bean(responseBody, type);
				if (response != null)
				{
					Log.i("MainTeacherHistoryFragment", "code = " + response.getCode() + "  detail = " + response.getDetail() + "  data = " + response.getData());
					// A code of 1 counts as success; any other code shows the server's detail text
					// as a toast and leaves the list unchanged.
					if (response.getCode() == 1)
					{
						MyStudents[] students = response.getData();
						// 学生为空的时候
						if (students == null || students.length < 1)
						{
							// The empty message is shown only while connected, and the network
							// message is hidden at the same time so the two never overlap.
							if (NetUtil.isNetworkConnected())
							{
								tv_empty.setVisibility(View.VISIBLE);
								tv_netstate.setVisibility(View.GONE);
							}

						}else{
							tv_empty.setVisibility(View.GONE);
						}
						// Null data becomes an empty array, so the copy loop and the length check
						// below work and updateData clears the list.
						if (students == null)
							students = new MyStudents[0];

						List<MyStudents> mylist = new ArrayList<MyStudents>();
						for (MyStudents student : students)
							mylist.add(student);
						adapter.updateData(mylist);
						// 20 rows back sets BOTH, which enables pull-up; 7 rows sets
						// PULL_FROM_START, which stops further paging. An exact total of 20 still
						// allows one pull-up, which then returns an empty page.
						if (students.length < 20)
							lv_student.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						else
							lv_student.setMode(PullToRefreshBase.Mode.BOTH);
					} else
						Toast.makeText(EJiaJiaoApp.getInstance().getApplicationContext(), response.getDetail(), Toast.LENGTH_LONG).show();
				}
			}
		});
	}


	private void getMorePageStudents()
	{
		RequestParams params = new RequestParams();
		params.put("session_id", UserUtils.getInstance().getSessionId());
		// The request asks for nowpage + 1 without changing nowpage. For example, with nowpage 0
		// it asks for page 1, and nowpage becomes 1 only on success, so a failed pull-up repeats
		// the same page.
		params.put("pageno", (nowpage + 1) + "");
		params.put("pagesize", "20");

		EJiaJiaoHttpClient.httpPost("/i/teacher/my_student_list.php", params, new AsyncHttpResponseHandler()
		{

			@Override
			public void onStart()
			{
				super.onStart();
			}


			@Override
			public void onFinish()
			{
				super.onFinish();
				lv_student.onRefreshComplete();
			}


			@Override
			public void onRetry()
			{
				super.onRetry();
				Toast.makeText(EJiaJiaoApp.getInstance().getApplicationContext(), "您的网络状况不好，请稍后再试。。", Toast.LENGTH_LONG).show();
				lv_student.onRefreshComplete();
			}


			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
			{
				super.onFailure(statusCode, headers, responseBody, error);
				Toast.makeText(EJiaJiaoApp.getInstance().getApplicationContext(), "您的网络状况不好，请稍后再试。。", Toast.LENGTH_LONG).show();
				lv_student.onRefreshComplete();
			}


			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
			{
				super.onSuccess(statusCode, headers, responseBody);
				Type type = new TypeToken<EJiaJiaoResponse<MyStudents[]>>() {
				}.getType();
				EJiaJiaoResponse<MyStudents[]> response = JsonUtils.json2bean(responseBody, type);
				if (response != null)
				{
					Log.i("MainTeacherHistoryFragment", "code = " + response.getCode() + "  detail = " + response.getDetail() + "  data = " + response.getData());
					if (response.getCode() == 1)
					{
						nowpage += 1;
						MyStudents[] students = response.getData();
						if (students == null)
							students = new MyStudents[0];
						List<MyStudents> mylist = new ArrayList<MyStudents>();
						for (MyStudents student : students)
							mylist.add(student);

						// Rows are appended and the pull mode is left as it is, so pull-up stays
						// enabled even after a short or empty page.
						adapter.addMore(mylist);
					} else
						Toast.makeText(EJiaJiaoApp.getInstance().getApplicationContext(), response.getDetail(), Toast.LENGTH_LONG).show();
				}
			}
		});
	}


	@Override
	public void onBackPressed()
	{
		super.onBackPressed();

	}


	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Written regardless of whether the fragment is actually hidden at this point.
		outState.putBoolean("isHidden", true);
	}
}
