/*
 * Shows a teacher's comments in a pull-to-refresh list, loaded 20 at a time from
 * "/i/teacher_comment_list.php" with the teacher id taken from the fragment arguments. Building
 * the view loads page now_page, which starts at 0, and hands it to adapter.updateData. Pull-down
 * resets now_page to 0 and loads that page again, while pull-up requests now_page + 1 and passes
 * it to adapter.addMore. now_page is the only paging state the two requests share. The size of the
 * first page decides whether pull-up stays enabled, and the progress bar and refresh indicator are
 * cleared in each request's onFinish.
 */
package com.dalrera.ejiajiao.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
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

public class TeacherCommentsFragment extends BaseFragment {

	/**
	 * Read from the arguments in onCreate and sent as the teacherid parameter with every page
	 * request.
	 */
	private String teacherid;

	private PullToRefreshListView listView;

	private TeacherCommentAdapter adapter;
	/**
	 * Zero-based index of the last page loaded. Only pull-down sets it back to 0, and it grows by
	 * one only when a later page comes back with code 1.
	 */
	private int now_page = 0;
	private TextView tEmpty;
	private ProgressBar pb;

	/**
	 * The id goes into the arguments bundle so that onCreate can read it back. The framework keeps
	 * the arguments when it recreates the fragment.
	 */
	public static TeacherCommentsFragment getInstance(String teacherid) {
		TeacherCommentsFragment fragment = new TeacherCommentsFragment();
		Bundle b = new Bundle();
		b.putString("teacherid", teacherid);
		fragment.setArguments(b);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		teacherid = getArguments().getString("teacherid");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_teacher_comments,
				container, false);
		listView = (PullToRefreshListView) view.findViewById(R.id.list);
		tEmpty = (TextView) view.findViewById(R.id.tv_empty);
		pb = (ProgressBar) view.findViewById(R.id.progressBar1);
		adapter = new TeacherCommentAdapter(getActivity());
		listView.setAdapter(adapter);

		// The first request starts before the refresh listener is attached. Its callbacks use pb,
		// tEmpty and listView, which must already be assigned above.
		getFirstPageComments();

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				now_page = 0;
				getFirstPageComments();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// The request asks for the next page, for example page 1 after page 0. now_page
				// advances once that page has loaded.
				getMorePageComments();
			}
		});
		return view;
	}

	private void getFirstPageComments() {
		RequestParams params = new RequestParams();
		params.put("teacherid", teacherid);
		// The first request sends page 0, and so does every request after pull-down. The page size
		// "20" has to match the threshold of 20 used when the response is checked.
		params.put("pageno", now_page + "");
		params.put("pagesize", "20");

		EJiaJiaoHttpClient.httpPost(
				"/i/teacher_comment_list.php", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						pb.setVisibility(View.VISIBLE);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// The library calls onFinish after success and after failure, so the pull
						// indicator and progress bar are reset either way.
						listView.onRefreshComplete();
						pb.setVisibility(View.GONE);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						Type type = new TypeToken<EJiaJiaoResponse<TeacherComment[]>>() {
						}.getType();
						EJiaJiaoResponse<TeacherComment[]> ejResp = JsonUtils.json2bean(
								responseBody, type);
						// Code 1 counts as success. Any other code shows the server's detail text
						// as a toast and leaves the list as it was.
						if (ejResp.getCode() == 1) {
							TeacherComment[] comments = ejResp.getData();
							Log.i("comments", String.valueOf(comments.length));
							List<TeacherComment> data = new ArrayList<TeacherComment>();
							for (TeacherComment teacherComment : comments) {
								data.add(teacherComment);
							}
							adapter.updateData(data);
							// The empty label depends only on this page, which is 0 here, so an
							// empty first page shows it.
							if (comments.length == 0) {
								tEmpty.setVisibility(View.VISIBLE);
							} else {
								tEmpty.setVisibility(View.INVISIBLE);
							}

							// The mode is set only here. For example, 12 comments gives
							// PULL_FROM_START and turns off pull-up, while exactly 20 gives BOTH,
							// so pull-up can ask for page 1.
							if (comments.length < 20) {
								listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							} else {
								listView.setMode(PullToRefreshBase.Mode.BOTH);
							}
						} else {
							Toast.makeText(EJiaJiaoApp.getInstance(),
									ejResp.getDetail(), Toast.LENGTH_LONG).show();
						}
					}
				});

	}

	private void getMorePageComments() {
		RequestParams params = new RequestParams();
		params.put("teacherid", teacherid);
		// now_page is not changed when the request is made. If the request fails or returns a code
		// other than 1, the next pull-up asks for the same page again.
		params.put("pageno", (now_page + 1) + "");
		params.put("pagesize", "20");

		EJiaJiaoHttpClient.httpPost("/i/teacher_comment_list.php",
				params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						pb.setVisibility(View.VISIBLE);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						listView.onRefreshComplete();
						pb.setVisibility(View.GONE);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						Type type = new TypeToken<EJiaJiaoResponse<TeacherComment[]>>() {
						}.getType();
						EJiaJiaoResponse<TeacherComment[]> ejResp = JsonUtils.json2bean(
								responseBody, type);
						if (ejResp.getCode() == 1) {
							// The increment happens only on code 1, before the rows are appended,
							// so now_page always names the last page added.
							now_page = now_page + 1;
							TeacherComment[] comments = ejResp.getData();
							List<TeacherComment> data = new ArrayList<TeacherComment>();
							for (TeacherComment teacherComment : comments) {
								data.add(teacherComment);
							}
							adapter.addMore(data);
						} else {
							Toast.makeText(EJiaJiaoApp.getInstance(),
									ejResp.getDetail(), Toast.LENGTH_LONG).show();
						}
					}
				});
	}
}
