/*
 * Shows the ParentContact rows returned by /i/appointment_teacher_list.php in a pull-to-refresh
 * list, 20 per page, and lets a row have its appointment result toggled. onCreateView wires the
 * adapter and its invite callback and then loads page 0. Pull-down sets now_page back to 0 and
 * loads the first page again, while pull-up requests now_page + 1 and appends it. Only reply code
 * 1 counts as success, and other codes show the server's detail text. After every list request,
 * onFinish stops the refresh indicator. A successful toggle writes the new result into the
 * matching adapter row and redraws the list.
 */
package com.dalrera.ejiajiao.fragment;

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
import com.dalrera.ejiajiao.adapter.ParentContactListAdapter;
import com.dalrera.ejiajiao.bean.ParentContact;
import com.dalrera.ejiajiao.interfaces.OnInviteListener;
import com.dalrera.ejiajiao.net.EJiaJiaoHttpClient;
import com.dalrera.ejiajiao.net.EJiaJiaoResponse;
import com.dalrera.ejiajiao.util.JsonUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class ParentInviteListFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, OnInviteListener {
	/**
	 * Zero-based index of the last page loaded. Pull-down resets it to 0 and a pull-up raises it
	 * once the next page has loaded.
	 */
	private int now_page = 0;
	private PullToRefreshListView listView;
	private ParentContactListAdapter adapter;

	/**
	 * Session id used by every request here, including the result update; onCreate reads it from
	 * the arguments.
	 */
	private String session_id;

	/**
	 * Stores the session id in the arguments so it survives the fragment being recreated.
	 */
	public static ParentInviteListFragment getInstance(String session_id) {
		ParentInviteListFragment f = new ParentInviteListFragment();

		Bundle bundle = new Bundle();
		bundle.putString("session_id", session_id);
		f.setArguments(bundle);

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requires creation through getInstance, because getArguments() is null otherwise.
		session_id = getArguments().getString("session_id");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_pull_to_refresh,
				container, false);

		listView = (PullToRefreshListView) view.findViewById(R.id.listview);
		adapter = new ParentContactListAdapter(getActivity());
		// Routes the adapter's invite action to onInvite below.
		adapter.setInviteListener(this);
		listView.setOnItemClickListener(this);
		listView.setAdapter(adapter);
		// The first request asks for page 0 because now_page starts at 0, and its reply fills the
		// adapter asynchronously.
		getFirstPageContacts();

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Reset before the request, so the reload asks for page 0 even if the user had
				// paged further.
				now_page = 0;
				getFirstPageContacts();

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getMorePageContacts();

			}
		});

		return view;
	}

	private void getFirstPageContacts() {
		RequestParams params = new RequestParams();
		params.put("session_id", session_id);
		// Sends now_page as is: 0 on the first load and after every pull-down.
		params.put("pageno", now_page + "");
		params.put("pagesize", 20 + "");
		EJiaJiaoHttpClient.httpPost("/i/appointment_teacher_list.php", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						System.err.println("----Invite---"+new String(responseBody));
						Type type = new TypeToken<EJiaJiaoResponse<ParentContact[]>>() {
						}.getType();
						EJiaJiaoResponse<ParentContact[]> response = JsonUtils
								.json2bean(responseBody, type);
						// Code 1 means success; any other code keeps the current rows and shows
						// getDetail() as a long toast.
						if (response.getCode() == 1) {
							ParentContact[] contactList = response.getData();
							List<ParentContact> contacts = new ArrayList<ParentContact>();
							for (ParentContact contact : contactList) {
								contacts.add(contact);
							}

							adapter.updateData(contacts);
						} else {
							Toast.makeText(EJiaJiaoApp.getInstance(),
									response.getDetail(), Toast.LENGTH_LONG)
									.show();
						}

					}

					@Override
					public void onFinish() {
						super.onFinish();
						// Runs whether the request succeeded or failed, so the pull indicator
						// never stays spinning.
						listView.onRefreshComplete();
					}

				});

	}

	/**
	 * Appends the reply for the page after now_page instead of replacing the list.
	 */
	private void getMorePageContacts() {
		RequestParams params = new RequestParams();
		params.put("session_id", session_id);
		// With now_page at 0 the first pull-up sends pageno=1, and with now_page at 4 it sends
		// pageno=5.
		params.put("pageno", (now_page + 1) + "");
		params.put("pagesize", 20 + "");
		EJiaJiaoHttpClient.httpPost("/i/appointment_teacher_list.php", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);

						Type type = new TypeToken<EJiaJiaoResponse<ParentContact[]>>(){}.getType();
						EJiaJiaoResponse<ParentContact[]> response = JsonUtils
								.json2bean(responseBody, type);
						if (response.getCode() == 1) {
							// Raised only on code 1, so after a failed pull-up the next one asks
							// for the same page again.
							now_page++;
							ParentContact[] contactList = response.getData();
							List<ParentContact> contacts = new ArrayList<ParentContact>();
							for (ParentContact contact : contactList) {
								contacts.add(contact);
							}

							adapter.addMore(contacts);
						} else {
							Toast.makeText(EJiaJiaoApp.getInstance(),
									response.getDetail(), Toast.LENGTH_LONG)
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

	/**
	 * Toggles the result: "1" becomes "2", and anything else becomes "1". Here the session id is
	 * the session_id argument, as in the list requests.
	 */
	@Override
	public void onInvite(final ParentContact contact) {

		RequestParams params = new RequestParams();
		params.put("session_id", session_id);
		params.put("teacherid", contact.getTeacherid());
		// Computed once and captured, so the value sent is the value stored later; e.g. a result
		// of "2" is sent as status 1.
		final String newResult = (contact.getResult().equals("1")) ? "2" : "1";
		params.put("status", newResult);
		EJiaJiaoHttpClient.httpPost("/i/appointment_result_update.php", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);

						Type type = new TypeToken<EJiaJiaoResponse<Object[]>>() {
						}.getType();
						EJiaJiaoResponse<Object[]> response = JsonUtils
								.json2bean(responseBody, type);
						// Other codes are dropped without a message and the contact keeps its old
						// result; only a transport failure shows a toast.
						if (response.getCode() == 1) {
							contact.setResult(newResult);
							updatelist(contact);
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						super.onFailure(statusCode, headers, responseBody,
								error);

						Toast.makeText(EJiaJiaoApp.getInstance(), "网络异常",
								Toast.LENGTH_LONG).show();
					}

				});

	}

	/**
	 * Finds the first adapter row whose teacher id matches by ==, copies the new result onto it
	 * and hands the adapter's own list back to updateData. If no row matches, the list is redrawn
	 * unchanged.
	 */
	private void updatelist(ParentContact teacher){
		List<ParentContact> aList= adapter.getContacts();
		for (int i=0;i<aList.size();i++){
			if (teacher.getTeacherid()==aList.get(i).getTeacherid()){
				aList.get(i).setResult(teacher.getResult());
				break;
			}
		}
		adapter.updateData(aList);
	}
}
