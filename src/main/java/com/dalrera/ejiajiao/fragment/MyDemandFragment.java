/*
 * Lists the current user's demands in a pull-to-refresh list, paged 20 at a time from
 * "/i/my_demand_list.php". The session id is read once when the view is created and sent with
 * every request. The first-page load replaces the adapter's rows and chooses the pull mode from
 * the page size. Pulling up appends the next page and advances now_page only after a successful
 * response.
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
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dalrera.ejiajiao.EJiaJiaoApp;
import com.dalrera.ejiajiao.R;
import com.dalrera.ejiajiao.adapter.ParentMyDemandAdapter;
import com.dalrera.ejiajiao.bean.Demand;
import com.dalrera.ejiajiao.net.EJiaJiaoHttpClient;
import com.dalrera.ejiajiao.net.EJiaJiaoResponse;
import com.dalrera.ejiajiao.util.JsonUtils;
import com.dalrera.ejiajiao.util.UserUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 我的需求
 * 
 */
public class MyDemandFragment extends BaseFragment{
	private PullToRefreshListView listView;
	private ParentMyDemandAdapter adapter;
	/**
	 * Captured in onCreateView; later requests use this copy even if the user's session changes.
	 */
	private String session_id;
	/**
	 * Zero-based index of the last page loaded. It is reset on pull-down and advanced once a
	 * pull-up's page has loaded.
	 */
	private int now_page = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		session_id = UserUtils.getInstance().getSessionId();
		View view = inflater.inflate(R.layout.fragment_my_demand, container,
				false);
		listView = (PullToRefreshListView) view.findViewById(R.id.listview);
		adapter = new ParentMyDemandAdapter(getActivity());
		listView.setAdapter(adapter);
		// Runs as soon as the view is built, with now_page at 0 on first creation.
		getFirstPageDemands();

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				now_page = 0;
				getFirstPageDemands();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getMorePageDemands();
			}
		});
		return view;
	}

	private void getFirstPageDemands() {
		RequestParams params = new RequestParams();
		params.put("session_id", session_id);
		// The threshold of 20 in onSuccess relies on this page size.
		params.put("pageno", now_page + "");
		params.put("pagesize", "20");
		EJiaJiaoHttpClient.httpPost("/i/my_demand_list.php", params, new AsyncHttpResponseHandler() {

			@Override
			public void onFinish() {
				super.onFinish();
				// Runs after success or failure; without it the refresh header would keep
				// spinning.
				listView.onRefreshComplete();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, final byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				// Prints the raw response body to standard error on every first-page load.
				System.err.println("----demand---"+new String(responseBody));
				Type type = new TypeToken<EJiaJiaoResponse<Demand[]>>() {}.getType();
				EJiaJiaoResponse<Demand[]> response = JsonUtils.json2bean(responseBody, type);
				// A code of 1 counts as success; otherwise the server's detail text is toasted and
				// the current rows stay.
				if(response.getCode() == 1){
					Demand[] demands = response.getData();
					 List<Demand> demandList = new ArrayList<Demand>();
					 for(Demand demand:demands){
						 System.err.println("------demand--"+demand);
						 demandList.add(demand);
					 }
					 adapter.updateData(demandList);
					// Fewer than 20 demands, for example 12, allows only pull-down; a full page of
					// 20 also allows pull-up for the next page.
					if (demands.length < 20)
						listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					else
						listView.setMode(PullToRefreshBase.Mode.BOTH);
				}else{
					 Toast.makeText(EJiaJiaoApp.getInstance(), response.getDetail(), Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	private void getMorePageDemands() {
		RequestParams params = new RequestParams();
		params.put("session_id", session_id);
		// now_page is not changed here; it moves only when the page arrives successfully, so a
		// failed pull-up asks for the same page again.
		params.put("pageno", (now_page + 1) + "");
		params.put("pagesize", "20");
		EJiaJiaoHttpClient.httpPost("/i/my_demand_list.php", params, new AsyncHttpResponseHandler() {

			@Override
			public void onFinish() {
				super.onFinish();
				listView.onRefreshComplete();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, final byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				Type type = new TypeToken<EJiaJiaoResponse<Demand[]>>() {}.getType();
				EJiaJiaoResponse<Demand[]> response = JsonUtils.json2bean(responseBody, type);
				if(response.getCode() == 1){
					now_page += 1;
					Demand[] demands = response.getData();
					List<Demand> demandList = new ArrayList<Demand>();
					 for(Demand demand:demands){
						 demandList.add(demand);
					 }
					// Appends rows without touching the pull mode, so pull-up stays available
					// after a short page.
					adapter.addMore(demandList);
				}else{
					Toast.makeText(EJiaJiaoApp.getInstance(), response.getDetail(), Toast.LENGTH_LONG).show();
				}
			}
		});
	}

}
