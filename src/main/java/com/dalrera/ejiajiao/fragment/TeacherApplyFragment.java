/*
 * Shows TeacherApply records from /i/teacher/apply_history_list.php in a pull-to-refresh list, 20
 * per page. onCreateView sets up the adapter and loads page 0. Pull-down sets now_page back to 0
 * and loads the first page again, while pull-up requests now_page + 1 and passes it to addMore.
 * Each reply is parsed as an EJiaJiaoResponse in which code 1 is success; anything else shows the
 * server's detail text. After each request, onFinish stops the refresh indicator whatever the
 * outcome.
 */
package com.dalrera.ejiajiao.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dalrera.ejiajiao.EJiaJiaoApp;
import com.dalrera.ejiajiao.R;
import com.dalrera.ejiajiao.adapter.TeacherApplyAdapter;
import com.dalrera.ejiajiao.bean.TeacherApply;
import com.dalrera.ejiajiao.net.EJiaJiaoHttpClient;
import com.dalrera.ejiajiao.net.EJiaJiaoResponse;
import com.dalrera.ejiajiao.util.JsonUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class TeacherApplyFragment extends Fragment implements AdapterView.OnItemClickListener {
	/**
	 * Zero-based index of the last page loaded. It is reset to 0 by pull-down and raised once a
	 * pull-up's page has loaded.
	 */
	private int now_page = 0;
	private PullToRefreshListView listView;
	private TeacherApplyAdapter adapter;

	/**
	 * Session id sent with both paging requests; onCreate reads it from the arguments.
	 */
	private String session_id;

	/**
	 * Keeps the session id in the arguments so it is available again after the fragment is recreated.
	 */
	public static TeacherApplyFragment getInstance(String session_id) {
		TeacherApplyFragment f = new TeacherApplyFragment();

		Bundle bundle = new Bundle();
		bundle.putString("session_id", session_id);
		f.setArguments(bundle);

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requires creation through getInstance, since getArguments() is null for a fragment built
		// without arguments.
		session_id = getArguments().getString("session_id");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_pull_to_refresh,
				container, false);

		listView = (PullToRefreshListView) view.findViewById(R.id.listview);
		adapter = new TeacherApplyAdapter(getActivity());
		listView.setOnItemClickListener(this);
		listView.setAdapter(adapter);
		// The first load asks for page 0 because now_page starts at 0; rows appear once the
		// asynchronous reply arrives.
		getFirstPageApplys();

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Reset before the request, so the reload asks for page 0; a failed reload still
				// leaves now_page at 0.
				now_page = 0;
				getFirstPageApplys();

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getMorePageApplys();

			}
		});

		return view;
	}

	private void getFirstPageApplys() {
		RequestParams params = new RequestParams();
		params.put("session_id", session_id);
		// Sends now_page unchanged, which is 0 on the first load and after every pull-down.
		params.put("pageno", now_page + "");
		params.put("pagesize", 20 + "");
		EJiaJiaoHttpClient.httpPost("/i/teacher/apply_history_list.php", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						System.err.println("----Apply---"+new String(responseBody));
						Type type = new TypeToken<EJiaJiaoResponse<TeacherApply[]>>() {
						}.getType();
						EJiaJiaoResponse<TeacherApply[]> response = JsonUtils
								.json2bean(responseBody, type);
						// Only code 1 fills the adapter; any other code leaves the rows as they
						// are and shows getDetail() as a long toast.
						if (response.getCode() == 1) {
							TeacherApply[] applylist = response.getData();
							List<TeacherApply> applys = new ArrayList<TeacherApply>();
							for (TeacherApply apply : applylist) {
								applys.add(apply);
							}

							adapter.updateData(applys);
						} else {
							Toast.makeText(EJiaJiaoApp.getInstance(),
									response.getDetail(), Toast.LENGTH_LONG)
									.show();
						}

					}

					@Override
					public void onFinish() {
						super.onFinish();
						// Called after success and after failure, so the pull indicator is
						// released in every case.
						listView.onRefreshComplete();
					}

				});

	}

	/**
	 * Appends the reply for the page after now_page. A failure here shows a short toast rather
	 * than a long one.
	 */
	private void getMorePageApplys() {
		RequestParams params = new RequestParams();
		params.put("session_id", session_id);
		// Requests the page after the last one loaded: with now_page at 1 this sends pageno=2.
		params.put("pageno", (now_page + 1) + "");
		params.put("pagesize", 20 + "");
		EJiaJiaoHttpClient.httpPost("/i/teacher/apply_history_list.php", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);

						Type type = new TypeToken<EJiaJiaoResponse<TeacherApply[]>>(){}.getType();
						EJiaJiaoResponse<TeacherApply[]> response = JsonUtils
								.json2bean(responseBody, type);
						if (response.getCode() == 1) {
							// Advanced only on code 1, so a failed pull-up does not skip a page
							// and the next pull-up retries the same one.
							now_page++;
							TeacherApply[] applyList = response.getData();
							List<TeacherApply> applys = new ArrayList<TeacherApply>();
							for (TeacherApply apply : applyList) {
								applys.add(apply);
							}

							adapter.addMore(applys);
						} else {
							Toast.makeText(EJiaJiaoApp.getInstance(),
									response.getDetail(), Toast.LENGTH_SHORT)
									.show();
						}

					}

					@Override
					public void onFinish() {
						super.onFinish();
						listView.onRefreshComplete();
					}

				});

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

}
