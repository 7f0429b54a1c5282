/*
 * Shows a teacher's call history in a pull-to-refresh list, loaded from the server 20 records per
 * page. When the network is up at view creation, the adapter is attached and page nowpage is
 * fetched. Pulling down resets nowpage to 0 and reloads the list; pulling up fetches the following
 * page and appends it. nowpage is the only shared paging state: pull-down sets it to 0 and only a
 * successful pull-up increments it. Every request stops the refresh indicator when it ends, and
 * failures or retries show a toast.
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
import com.dalrera.ejiajiao.adapter.TeacherContactHistoryAdapter;
import com.dalrera.ejiajiao.bean.ParentContact;
import com.dalrera.ejiajiao.net.EJiaJiaoHttpClient;
import com.dalrera.ejiajiao.net.EJiaJiaoResponse;
import com.dalrera.ejiajiao.util.JsonUtils;
import com.dalrera.ejiajiao.util.NetUtil;
import com.dalrera.ejiajiao.util.UserUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class MainTeacherHistoryFragment extends BaseFragment {

	private PullToRefreshListView lv_history;
	
	private TeacherContactHistoryAdapter adapter;
	private TextView tv_netstate;
	private TextView tv_empty;
	
	/**
	 * Index of the last page loaded into the adapter, with 0 as the first page; the next pull-up
	 * asks for nowpage + 1.
	 */
	private int nowpage = 0;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Restored state always carries isHidden = true (see onSaveInstanceState), so a fragment
		// recreated from saved state is hidden again in a separate transaction.
		if (savedInstanceState != null) {
			if (savedInstanceState.getBoolean("isHidden")) {
				getFragmentManager().beginTransaction().hide(this).commit();

			}
		}
		Log.i("findteacher", "onCreate2");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.main_teachers_history, container, false);
		Log.i("findteacher", "onCreateView2");
		lv_history=(PullToRefreshListView) view.findViewById(R.id.lv_history);
		tv_netstate=(TextView) view.findViewById(R.id.tv_netstate);
		tv_empty=(TextView) view.findViewById(R.id.tv_empty);
		// The adapter and refresh listener are attached only on this branch; when offline at this
		// point the list gets neither and only the network notice is shown.
		if(NetUtil.isNetworkConnected()){
			tv_netstate.setVisibility(View.GONE);
			initContactHistory();
		}else{
			tv_netstate.setVisibility(View.VISIBLE);
			tv_netstate.setText("您未连接网络，请链接");
		}
		return view;
	}
	
	private void initContactHistory(){
		adapter = new TeacherContactHistoryAdapter(getActivity());
		lv_history.setAdapter(adapter);
		//获取最新通话记录
		getFirstPageContacts();
		lv_history.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Resetting before the call makes the request ask for page 0, restarting paging
				// from the top.
				nowpage = 0;
				getFirstPageContacts();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// getMorePageContacts asks for the page after nowpage and advances nowpage once
				// that page has loaded.
				getMorePageContacts();
			}
		});
	}
	
	/**
	 * 获取第一页通话记录
	 */
	private void getFirstPageContacts(){
		RequestParams params = new RequestParams();
		params.put("session_id", UserUtils.getInstance().getSessionId());
		// pageno is nowpage, which is 0 both on the first load and after a pull-down.
		params.put("pageno", nowpage+"");
		params.put("pagesize","20");
		Log.i("MainTeacherHistoryFragment", "pageno = "+nowpage);
		EJiaJiaoHttpClient.httpPost("/i/call_history_list.php", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// Runs after success and failure alike, so the pull indicator is stopped
						// either way.
						lv_history.onRefreshComplete();
					}

					@Override
					public void onRetry() {
						super.onRetry();
						Toast.makeText(EJiaJiaoApp.getInstance().getApplicationContext(), "您的网络状况不好，请稍后再试。。", Toast.LENGTH_LONG).show();
						lv_history.onRefreshComplete();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						super.onFailure(statusCode, headers, responseBody, error);
						Toast.makeText(EJiaJiaoApp.getInstance().getApplicationContext(), "您的网络状况不好，请稍后再试。。", Toast.LENGTH_LONG).show();
						lv_history.onRefreshComplete();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						Type type = new TypeToken<EJiaJiaoResponse<ParentContact[]>>() {}.getType();
						EJiaJiaoResponse<ParentContact[]> response = JsonUtils.json2bean(responseBody, type);
						
						System.err.println("-----ContactHistory onSuccess-----"+responseBody.toString());
						// When json2bean gives null, the list and notices are left as they were;
						// only onFinish acts.
						if (response != null) {
							Log.i("MainTeacherHistoryFragment", "code = "+response.getCode() + "  detail = "+response.getDetail() +"  data = "+response.getData());
							// Code 1 marks success; any other code shows the server's detail text
							// as a toast and keeps the current list.
							if (response.getCode() == 1) {
								ParentContact[] contactHistorys = response.getData();
								if (contactHistorys==null || contactHistorys.length < 1) {
									// The empty notice is shown only while the network is
									// connected; otherwise both notices keep their current
									// visibility.
									if(NetUtil.isNetworkConnected()){
										tv_empty.setVisibility(View.VISIBLE);
										tv_netstate.setVisibility(View.GONE);
									}
								}else {
									tv_empty.setVisibility(View.GONE);
								}
								List<ParentContact> contacts= new ArrayList<ParentContact>();;
								if (contactHistorys != null) {
									for (ParentContact cHistory : contactHistorys) {
										System.out.println("contacts = "+cHistory.toString());
										contacts.add(cHistory);
									}
								}
								adapter.updateData(contacts);
								
								
								// A page shorter than the page size of 20 is taken as the last one
								// and pull-up is turned off. For example, 20 records give BOTH,
								// while 7 records or null data give PULL_FROM_START.
								if (contactHistorys == null || contactHistorys.length < 20) {
									lv_history.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
								} else {
									lv_history.setMode(PullToRefreshBase.Mode.BOTH);
								}
							} else {
								Toast.makeText(EJiaJiaoApp.getInstance().getApplicationContext(), response.getDetail(), Toast.LENGTH_LONG).show();
							}
						}
					}
				});
	
	}
	
	private void getMorePageContacts() {
		RequestParams params = new RequestParams();
		params.put("session_id", UserUtils.getInstance().getSessionId());
		// Requests the page after the last loaded one, e.g. nowpage 2 gives pageno 3; nowpage
		// itself is not changed until the server answers with code 1.
		params.put("pageno", (nowpage + 1) + "");
		params.put("pagesize", "20");
		EJiaJiaoHttpClient.httpPost("/i/call_history_list.php", params,new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				lv_history.onRefreshComplete();
			}

			@Override
			public void onRetry() {
				super.onRetry();
				Toast.makeText(EJiaJiaoApp.getInstance().getApplicationContext(), "您的网络状况不好，请稍后再试。。", Toast.LENGTH_LONG).show();
				lv_history.onRefreshComplete();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				Toast.makeText(EJiaJiaoApp.getInstance().getApplicationContext(), "您的网络状况不好，请稍后再试。。", Toast.LENGTH_LONG).show();
				lv_history.onRefreshComplete();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				Type type = new TypeToken<EJiaJiaoResponse<ParentContact[]>>() {}.getType();
				EJiaJiaoResponse<ParentContact[]> response = JsonUtils.json2bean(responseBody, type);
				
				System.err.println("-----ContactHistory onSuccess-----"+responseBody.toString());
				if (response != null) {
					Log.i("MainTeacherHistoryFragment", "code = "+response.getCode() + "  detail = "+response.getDetail() +"  data = "+response.getData());
					if (response.getCode() == 1) {
						// Advanced only on code 1, so a failed or rejected pull-up asks for the
						// same page again next time. The refresh mode is not touched here and
						// stays as the last first-page load set it.
						nowpage++;
						ParentContact[] contactHistorys = response.getData();
						List<ParentContact> contacts= new ArrayList<ParentContact>();;
						if (contactHistorys != null) {
							for (ParentContact cHistory : contactHistorys) {
								contacts.add(cHistory);
							}
						}
						adapter.addMore(contacts);
					} else {
						Toast.makeText(EJiaJiaoApp.getInstance().getApplicationContext(), response.getDetail(), Toast.LENGTH_LONG).show();
					}
				}
			}
		});
	}
	
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stored on every save, so onCreate hides the fragment whenever it is restored from this
		// state.
		outState.putBoolean("isHidden", true);
	}
	
}
