/*
 * Shows the user's notices in a pull-to-refresh list, paged 20 at a time from
 * "/i/notice_list.php", and lets a long press delete one notice. The session id for listing comes
 * from the fragment arguments set by getInstance. Deletion instead reads the session id from
 * UserUtils at the moment of the delete. Listing follows a first-page/next-page pattern around
 * now_page: pull-down resets to page 0 and replaces the rows, while pull-up requests now_page + 1
 * and advances the counter only after success.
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
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dalrera.ejiajiao.EJiaJiaoApp;
import com.dalrera.ejiajiao.R;
import com.dalrera.ejiajiao.adapter.NoticeAdapter;
import com.dalrera.ejiajiao.bean.Notice;
import com.dalrera.ejiajiao.net.EJiaJiaoHttpClient;
import com.dalrera.ejiajiao.net.EJiaJiaoResponse;
import com.dalrera.ejiajiao.util.JsonUtils;
import com.dalrera.ejiajiao.util.UserUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 通知
 * 
 */
public class NoticeFragment extends Fragment implements
		AdapterView.OnItemLongClickListener,AdapterView.OnItemClickListener {
	/**
	 * Holds the rows shown; the long-press handler reads its notice list to find and remove the
	 * pressed item.
	 */
	private NoticeAdapter adapter;
	private String session_id;
	private int now_page = 0;
	private PullToRefreshListView listView;
	private View mView;
	/**
	 * onCreate reads the session id from the arguments, so the fragment must be built through this
	 * factory or with an equivalent arguments Bundle.
	 */
	public static NoticeFragment getInstance(String session_id) {
		NoticeFragment fragment = new NoticeFragment();
		Bundle bundle = new Bundle();
		bundle.putString("session_id", session_id);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		session_id = getArguments().getString("session_id");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_notice, container, false);
		listView = (PullToRefreshListView) view.findViewById(R.id.listview);
		// The click listener goes on the pull-to-refresh wrapper, but the long-click listener must
		// go on the inner ListView, which getRefreshableView returns.
		listView.setOnItemClickListener(this);
		listView.getRefreshableView().setOnItemLongClickListener(this);
		adapter = new NoticeAdapter(getActivity());
		listView.setAdapter(adapter);
		// The first page loads immediately with now_page at 0.
		getFirstPageNotices();
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				now_page = 0;
				getFirstPageNotices();
				
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getMorePageNotices();
			}
		});
		return view;
	}

	private void getFirstPageNotices() {
		RequestParams params = new RequestParams();
		params.put("session_id", session_id);
		params.put("pageno", now_page + "");
		params.put("pagesize", "20");
		EJiaJiaoHttpClient.httpPost("/i/notice_list.php", params, new AsyncHttpResponseHandler() {

			@Override
			public void onFinish() {
				super.onFinish();
				// Clears the refresh indicator after both success and failure.
				listView.onRefreshComplete();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, final byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				System.err.println("----Notice---"+new String(responseBody));
				Type type = new TypeToken<EJiaJiaoResponse<Notice[]>>() {}.getType();
				EJiaJiaoResponse<Notice[]> response = JsonUtils.json2bean(responseBody, type);
				if(response.getCode() == 1){
					Notice[] notices = response.getData();
					List<Notice> noticeList = new ArrayList<Notice>();
					 for(Notice notice:notices){
						 noticeList.add(notice);
					 }
					 adapter.updateData(noticeList);
					// 20 notices enables pull-up for more; fewer, for example 5, leaves only
					// pull-down.
					if (notices.length < 20)
						listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					else
						listView.setMode(PullToRefreshBase.Mode.BOTH);
				}else{
					 Toast.makeText(EJiaJiaoApp.getInstance(), response.getDetail(), Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	private void getMorePageNotices() {
		RequestParams params = new RequestParams();
		params.put("session_id", session_id);
		// Asks for the page after now_page without changing it, so a failed load requests the same
		// page next time.
		params.put("pageno", (now_page + 1) + "");
		params.put("pagesize", "20");
		EJiaJiaoHttpClient.httpPost("/i/notice_list.php", params, new AsyncHttpResponseHandler() {

			@Override
			public void onFinish() {
				super.onFinish();
				listView.onRefreshComplete();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, final byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				Type type = new TypeToken<EJiaJiaoResponse<Notice[]>>() {}.getType();
				EJiaJiaoResponse<Notice[]> response = JsonUtils.json2bean(responseBody, type);
				if(response.getCode() == 1){
					// The page counter advances only here, once the server reports success.
					now_page += 1;
					Notice[] notices = response.getData();
					List<Notice> noticeList = new ArrayList<Notice>();
					 for(Notice notice:notices){
						 noticeList.add(notice);
					 }
					adapter.addMore(noticeList);
				}else{
					Toast.makeText(EJiaJiaoApp.getInstance(), response.getDetail(), Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		final List<Notice> list = adapter.getnotices();
		// The pull-to-refresh list puts its header row at position 0, so positions are shifted by
		// one; the first notice at position 1 maps to index 0.
		final Notice notice = list.get(position - 1);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		// The dialog has only this delete button and no title or message; dismissing it sends
		// nothing.
		builder.setNegativeButton("删除", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// With no session id the delete button closes the dialog without sending a
						// request.
						if (UserUtils.getInstance().getSessionId() != null) {
							RequestParams params = new RequestParams();
							params.put("session_id", UserUtils.getInstance().getSessionId());
							params.put("noticeid", notice.getNoticeid());
							EJiaJiaoHttpClient.httpPost("/i/notice_del.php", params, new AsyncHttpResponseHandler() {

								@Override
								public void onFinish() {
									super.onFinish();
								}

								@Override
								public void onSuccess(int statusCode, Header[] headers, final byte[] responseBody) {
									super.onSuccess(statusCode, headers, responseBody);
									// The data field is not used, so it is parsed as a plain
									// Object array just to read the code and detail.
									Type type = new TypeToken<EJiaJiaoResponse<Object[]>>() {}.getType();
									EJiaJiaoResponse<Object[]> response = JsonUtils.json2bean(responseBody, type);
									if (response.getCode() == 1) {
										// Removes the captured notice from the adapter's list by
										// object, then hands that list back to updateData to
										// redraw.
										list.remove(notice);
										adapter.updateData(list);
									}
									// The server's detail text is shown whether or not the delete
									// succeeded.
									Toast.makeText(EJiaJiaoApp.getInstance(), response.getDetail(), Toast.LENGTH_SHORT).show();
								}
							});
						}
					}
				}).show();
		// Returning true consumes the long press, so a normal item click is not also triggered.
		return true;
	}

}
