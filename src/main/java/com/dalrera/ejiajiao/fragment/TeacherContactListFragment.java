/*
 * Lists the call-history contacts for a session in a pull-to-refresh list, fetched 20 at a time
 * from "/i/call_history_list.php". The session id comes from the fragment arguments and is posted
 * with each request. The first page loads when the view is built and is passed to
 * adapter.updateData. Pull-down resets now_page to 0 and reloads that page. Pull-up requests
 * now_page + 1, passes it to adapter.addMore, and advances now_page only on success. Unlike the
 * comments list, this screen has no progress bar or empty label and never changes the pull mode
 * from its response.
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
import com.dalrera.ejiajiao.adapter.TeacherContactListAdapter;
import com.dalrera.ejiajiao.bean.TeacherContact;
import com.dalrera.ejiajiao.net.EJiaJiaoHttpClient;
import com.dalrera.ejiajiao.net.EJiaJiaoResponse;
import com.dalrera.ejiajiao.util.JsonUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class TeacherContactListFragment extends Fragment implements
		AdapterView.OnItemClickListener {

	/**
	 * Sent as the session_id parameter with both the first-page and the next-page request.
	 */
	private String session_id;

	private PullToRefreshListView listView;

	private TeacherContactListAdapter adapter;
	/**
	 * Zero-based index of the last page appended. It returns to 0 only on pull-down.
	 */
	private int now_page = 0;

	/**
	 * The session id travels in the arguments bundle and is read back in onCreate.
	 */
	public static TeacherContactListFragment getInstance(String session_id) {
		TeacherContactListFragment fragment = new TeacherContactListFragment();
		Bundle b = new Bundle();
		b.putString("session_id", session_id);
		fragment.setArguments(b);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The session id comes only from the arguments set by getInstance.
		session_id = getArguments().getString("session_id");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_pull_to_refresh,
				container, false);
		listView = (PullToRefreshListView) view.findViewById(R.id.listview);

		adapter = new TeacherContactListAdapter(getActivity());
		// The fragment registers itself as the item click listener before the adapter is set.
		listView.setOnItemClickListener(this);
		listView.setAdapter(adapter);

		// The request starts here, after listView and adapter exist, because its callbacks use
		// both.
		getFirstPageContacts();

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				now_page = 0;
				getFirstPageContacts();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pull-up after page 0 requests page 1; now_page is incremented once that page
				// has loaded.
				getMorePageContacts();
			}
		});
		return view;
	}

	private void getFirstPageContacts() {
		RequestParams params = new RequestParams();
		params.put("session_id", session_id);
		// pageno is 0 on the first load and after every pull-down. The page size stays fixed at
		// "20" in both requests.
		params.put("pageno", now_page + "");
		params.put("pagesize", "20");

		EJiaJiaoHttpClient.httpPost(
				"/i/call_history_list.php", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onFinish() {
						super.onFinish();
						// onFinish ends the pull indicator whether the request succeeded or
						// failed.
						listView.onRefreshComplete();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						System.err.println("----Contact---" + new String(responseBody));
						Type type = new TypeToken<EJiaJiaoResponse<TeacherContact[]>>() {
						}.getType();
						EJiaJiaoResponse<TeacherContact[]> ejResp = JsonUtils.json2bean(
								responseBody, type);
						// Only code 1 replaces the list. Any other code shows the server's detail
						// text as a long toast and keeps the current rows.
						if (ejResp.getCode() == 1) {
							TeacherContact[] contactList = ejResp.getData();
							List<TeacherContact> data = new ArrayList<TeacherContact>();
							for (TeacherContact contact : contactList) {
								data.add(contact);
							}
							adapter.updateData(data);
						} else {
							Toast.makeText(EJiaJiaoApp.getInstance(),
									ejResp.getDetail(), Toast.LENGTH_LONG).show();
						}
					}
				});

	}

	private void getMorePageContacts() {
		RequestParams params = new RequestParams();
		params.put("session_id", session_id);
		// The page after now_page is requested without changing now_page. For example, after page
		// 0 this sends "1", and a failed request will ask for "1" again.
		params.put("pageno", (now_page + 1) + "");
		params.put("pagesize", "20");

		EJiaJiaoHttpClient.httpPost(
				"/i/call_history_list.php", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onFinish() {
						super.onFinish();
						listView.onRefreshComplete();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						Type type = new TypeToken<EJiaJiaoResponse<TeacherContact[]>>() {
						}.getType();
						EJiaJiaoResponse<TeacherContact[]> ejResp = JsonUtils
								.json2bean(responseBody, type);
						if (ejResp.getCode() == 1) {
							// now_page advances only when the response reports code 1, so it stays
							// in step with the rows the adapter holds.
							now_page = now_page + 1;
							TeacherContact[] contacts = ejResp.getData();
							List<TeacherContact> data = new ArrayList<TeacherContact>();
							for (TeacherContact contact : contacts) {
								data.add(contact);
							}
							adapter.addMore(data);
						} else {
							// A failed next-page request shows the server's detail text as a short
							// toast, while a failed first page uses a long one.
							Toast.makeText(EJiaJiaoApp.getInstance(),
									ejResp.getDetail(),
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

}
