/*
 * Shows a teacher's comments in a pull-to-refresh list, fetched 20 at a time from the comment list
 * endpoint for the teacher id passed to getInstance. onCreate reads that id back from the
 * arguments, onCreateView builds the list and starts the first fetch, and the pull listeners
 * either reset or extend the shared now_page counter. getFirstPageComments replaces the adapter's
 * data and decides whether pulling up is allowed, while getMorePageComments appends the next page.
 * Both request handlers stop the refresh indicator when the request finishes.
 */
package com.dalrera.ejiajiao.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.dalrera.ejiajiao.adapter.TeacherCommentAdapter;
import com.dalrera.ejiajiao.bean.TeacherComment;
import com.dalrera.ejiajiao.net.EJiaJiaoHttpClient;
import com.dalrera.ejiajiao.net.EJiaJiaoResponse;
import com.dalrera.ejiajiao.util.JsonUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class TeacherMyCommentsFragment extends BaseFragment {
	private PullToRefreshListView listView;
	private TeacherCommentAdapter adapter;
	/**
	 * Index of the last page loaded, sent as pageno; 0 is the first page, and only a successful
	 * load-more moves it forward.
	 */
	private int now_page = 0;
	private String teacherid;

	/**
	 * Stores the teacher id in the arguments bundle, which onCreate expects to find there.
	 */
	public static TeacherMyCommentsFragment getInstance(String teacherid){
		TeacherMyCommentsFragment f=new TeacherMyCommentsFragment();
		Bundle b=new Bundle();
		b.putString("teacherid", teacherid);
		f.setArguments(b);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		teacherid=getArguments().getString("teacherid");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_teacher_comments, container, false);
		listView=(PullToRefreshListView) v.findViewById(R.id.list);
		adapter=new TeacherCommentAdapter(getActivity());
		listView.setAdapter(adapter);
		// The initial load runs with now_page still at 0, before the refresh listener is attached.
		getFirstPageComments();
		listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pulling down restarts from page 0 so the reload matches the replace-all done in
				// getFirstPageComments.
				now_page=0;
				getFirstPageComments();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// getMorePageComments asks for the page after now_page and advances now_page once
				// that page has loaded.
				getMorePageComments();
			}
		});
		return v;
	}

	/**
	 * Sends now_page as pageno, which callers have at 0, and replaces the whole adapter contents
	 * with the result.
	 */
	private void getFirstPageComments() {
		RequestParams params = new RequestParams();
		params.put("teacherid", teacherid);
		params.put("pageno", now_page + "");
		params.put("pagesize", "20");
		EJiaJiaoHttpClient.httpPost("/i/teacher_comment_list.php", params,
				new AsyncHttpResponseHandler() {

			@Override
			public void onFinish() {
				super.onFinish();
				// onFinish runs after success or failure, so the pull indicator is stopped either
				// way.
				listView.onRefreshComplete();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				System.err.println("----comment---"+new String(responseBody));
					Type type = new TypeToken<EJiaJiaoResponse<TeacherComment[]>>() {
					}.getType();
					EJiaJiaoResponse<TeacherComment[]> er = JsonUtils
							.json2bean(responseBody, type);
					// Code 1 marks success; any other code shows the server's detail text as a
					// toast and leaves the list unchanged.
					if (er.getCode() == 1) {
						TeacherComment[] comments = er.getData();
						List<TeacherComment> data = new ArrayList<TeacherComment>();
						for (TeacherComment teacherComment : comments) {
							data.add(teacherComment);
						}
						adapter.updateData(data);
						// A short page means there is nothing further: with 12 comments only
						// pull-down stays enabled, while a full page of 20 enables pull-up as
						// well.
						if (comments.length < 20) {
							listView.setMode(Mode.PULL_FROM_START);
						} else {
							listView.setMode(Mode.BOTH);
						}
					} else {
						Toast.makeText(EJiaJiaoApp.getInstance(), er.getDetail(),
								Toast.LENGTH_LONG).show();
					}
			}
		});
	}

	private void getMorePageComments() {
		RequestParams params = new RequestParams();
		params.put("teacherid", teacherid);
		// Requests the page after the last loaded one: with now_page at 2 this asks for pageno 3.
		params.put("pageno", (now_page + 1) + "");
		params.put("pagesize", "20");
		EJiaJiaoHttpClient.httpPost("/i/teacher_comment_list.php", params,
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
					Type type = new TypeToken<EJiaJiaoResponse<TeacherComment[]>>() {
					}.getType();
					EJiaJiaoResponse<TeacherComment[]> er = JsonUtils
							.json2bean(responseBody, type);
					if (er.getCode() == 1) {
						// The counter moves forward only after the server reports success, so a
						// failed load-more asks for the same page again next time.
						now_page=now_page+1;
						TeacherComment[] comments = er.getData();
						List<TeacherComment> data = new ArrayList<TeacherComment>();
						for (TeacherComment teacherComment : comments) {
							data.add(teacherComment);
						}
						// Appends rather than replaces, and the pull mode set by the first-page
						// load is left as it was.
						adapter.addMore(data);
					} else {
						Toast.makeText(EJiaJiaoApp.getInstance(), er.getDetail(),
								Toast.LENGTH_LONG).show();
					}
			}
		});
	}

}
