/*
 * Lists notices in a pull-to-refresh list, loaded 20 per page from the notice list endpoint with
 * the session id passed to getInstance, and lets a long press delete a notice. Loading follows one
 * pattern: a first-page fetch replaces the adapter data and picks the pull mode, and a load-more
 * fetch appends the next page and advances the shared now_page counter. A successful first-page
 * load also sets the saved unread notice count to zero. Deletion goes through a dialog, posts to
 * the delete endpoint and removes the notice from the list only when the server reports success.
 */
package com.dalrera.ejiajiao.fragment;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dalrera.ejiajiao.EJiaJiaoApp;
import com.dalrera.ejiajiao.R;
import com.dalrera.ejiajiao.adapter.NoticeAdapter;
import com.dalrera.ejiajiao.bean.Notice;
import com.dalrera.ejiajiao.net.EJiaJiaoHttpClient;
import com.dalrera.ejiajiao.net.EJiaJiaoResponse;
import com.dalrera.ejiajiao.util.CountUtils;
import com.dalrera.ejiajiao.util.JsonUtils;
import com.dalrera.ejiajiao.util.UserUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class TeacherNoticeFragment extends Fragment implements
		OnItemLongClickListener,OnItemClickListener {

	private NoticeAdapter adapter;
	private PullToRefreshListView listView;
	private String session_id;
	/**
	 * Index of the last page loaded, sent as pageno; 0 is the first page, and only a successful
	 * load-more advances it.
	 */
	private int now_page = 0;
	private View mView;

	/**
	 * Stores the session id in the arguments bundle, which onCreate expects to find there.
	 */
	public static TeacherNoticeFragment getInstance(String session_id) {
		TeacherNoticeFragment f = new TeacherNoticeFragment();
		Bundle b = new Bundle();
		b.putString("session_id", session_id);
		f.setArguments(b);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.session_id = getArguments().getString("session_id");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_notice, container, false);
		listView = (PullToRefreshListView) v.findViewById(R.id.listview);
		adapter = new NoticeAdapter(getActivity());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		// The long-click listener goes on the inner ListView returned by getRefreshableView, while
		// the item-click listener is set on the pull-to-refresh wrapper.
		listView.getRefreshableView().setOnItemLongClickListener(this);
		getFirstPageNotices();
		listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pulling down restarts from page 0 so the reload matches the replace-all in
				// getFirstPageNotices.
				now_page = 0;
				getFirstPageNotices();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// getMorePageNotices asks for the page after now_page and advances now_page once
				// that page has loaded.
				getMorePageNotices();
			}
		});
		return v;
	}

	/**
	 * Sends now_page as pageno, which is 0 when this runs, and replaces everything in the adapter
	 * with the result.
	 */
	private void getFirstPageNotices() {
		RequestParams params = new RequestParams();
		params.put("session_id", session_id);
		params.put("pageno", now_page + "");
		params.put("pagesize", "20");
		EJiaJiaoHttpClient.httpPost("/i/notice_list.php", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onFinish() {
						super.onFinish();
						// Runs after success or failure, so the pull indicator is stopped either
						// way.
						listView.onRefreshComplete();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						System.err.println("----Notice---"+new String(responseBody));
						Type type = new TypeToken<EJiaJiaoResponse<Notice[]>>() {
						}.getType();
						EJiaJiaoResponse<Notice[]> er = JsonUtils.json2bean(
								responseBody, type);
						// Code 1 marks success; any other code shows the server's detail text as a
						// toast and leaves the list as it was.
						if (er.getCode() == 1) {
							Notice[] notices = er.getData();
							List<Notice> noticeList = new ArrayList<Notice>();
							for (Notice notice : notices) {
								noticeList.add(notice);
							}
							adapter.updateData(noticeList);
							// Fewer than 20 notices means no further page: with 7 only pull-down
							// stays enabled, while a full 20 enables pull-up too.
							if (notices.length < 20) {
								listView.setMode(Mode.PULL_FROM_START);
							} else {
								listView.setMode(Mode.BOTH);
							}
							// Only a successful first-page load sets the stored unread count to
							// zero; load-more pages leave it alone.
							CountUtils.saveNoticeUnReadCount(0);
						} else {
							Toast.makeText(EJiaJiaoApp.getInstance(), er.getDetail(),
									Toast.LENGTH_LONG).show();
						}
					}
				});
	}

	private void getMorePageNotices() {
		RequestParams params = new RequestParams();
		params.put("session_id", session_id);
		// Requests the page after the last loaded one: with now_page at 1 this asks for pageno 2.
		params.put("pageno", (now_page + 1) + "");
		params.put("pagesize", "20");
		EJiaJiaoHttpClient.httpPost("/i/notice_list.php", params,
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
						Type type = new TypeToken<EJiaJiaoResponse<Notice[]>>() {
						}.getType();
						EJiaJiaoResponse<Notice[]> er = JsonUtils.json2bean(
								responseBody, type);
						if (er.getCode() == 1) {
							// Advanced only on success, so a failed load-more retries the same
							// page on the next pull.
							now_page = now_page + 1;
							Notice[] notices = er.getData();
							List<Notice> noticeList = new ArrayList<Notice>();
							for (Notice notice : notices) {
								noticeList.add(notice);
							}
							adapter.addMore(noticeList);
						} else {
							Toast.makeText(EJiaJiaoApp.getInstance(), er.getDetail(),
									Toast.LENGTH_LONG).show();
						}
					}
				});

	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Positions reported here are one ahead of the adapter's notice list, so one is subtracted
		// to find the pressed notice.
		final List<Notice> list = adapter.getnotices();
		final Notice notice = list.get(position - 1);
		AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
		// The dialog offers a single button, and pressing it starts the delete request for the
		// notice captured above.
		b.setNegativeButton("删除", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The delete request uses the session id from UserUtils rather than the one held
				// by this fragment, and nothing is sent when that id is null.
				if (UserUtils.getInstance().getSessionId() != null) {
					RequestParams params = new RequestParams();
					params.put("session_id", UserUtils.getInstance()
							.getSessionId());
					params.put("noticeid", notice.getNoticeid());
					EJiaJiaoHttpClient.httpPost("/i/notice_del.php", params,
							new AsyncHttpResponseHandler() {

								@Override
								public void onFinish() {
									super.onFinish();
								}

								@Override
								public void onSuccess(int statusCode,
										Header[] headers, byte[] responseBody) {
									super.onSuccess(statusCode, headers,
											responseBody);
									Type type = new TypeToken<EJiaJiaoResponse<Object[]>>() {
									}.getType();
									EJiaJiaoResponse<Object[]> er = JsonUtils
											.json2bean(responseBody, type);
									// The notice is removed from the list obtained from the
									// adapter, which is then passed back through updateData to
									// redraw.
									if (er.getCode() == 1) {
										list.remove(notice);
										adapter.updateData(list);
									}
									// The server's detail text is shown whether the delete
									// succeeded or not.
									Toast.makeText(EJiaJiaoApp.getInstance(),
											er.getDetail(), Toast.LENGTH_SHORT)
											.show();
								}
							});
				}

			}
		}).show();

		// Returning true consumes the long press, so the item-click handler is not also called.
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}
}
