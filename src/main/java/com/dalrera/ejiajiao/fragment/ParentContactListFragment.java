/*
 * Shows the call-history rows returned by /i/call_history_list.php in a pull-to-refresh list, 20
 * per page, and lets a row have its appointment result toggled or be deleted. onCreateView builds
 * the adapter, makes this fragment its invite listener and the list's click handler, then loads
 * page 0. Pull-down sets now_page back to 0 and loads the first page again, while pull-up requests
 * now_page + 1 and appends it. Each reply is parsed into an EJiaJiaoResponse, and only code 1
 * counts as success. After every list request, onFinish stops the refresh indicator.
 */
package com.dalrera.ejiajiao.fragment;

import android.app.AlertDialog;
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
import com.dalrera.ejiajiao.adapter.ParentContactListAdapter;
import com.dalrera.ejiajiao.bean.ParentContact;
import com.dalrera.ejiajiao.interfaces.OnInviteListener;
import com.dalrera.ejiajiao.net.EJiaJiaoHttpClient;
import com.dalrera.ejiajiao.net.EJiaJiaoResponse;
import com.dalrera.ejiajiao.util.JsonUtils;
import com.dalrera.ejiajiao.util.LoginUtils;
import com.dalrera.ejiajiao.util.UserUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class ParentContactListFragment extends BaseFragment implements
		AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener, OnInviteListener {
	/**
	 * Zero-based index of the last page loaded. It is reset to 0 on pull-down and raised by one
	 * once a pull-up's page has loaded.
	 */
	private int now_page = 0;
	private PullToRefreshListView listView;
	private ParentContactListAdapter adapter;

	/**
	 * Session id sent with both paging requests; onCreate reads it from the arguments.
	 */
	private String session_id;

	/**
	 * The session id goes into the arguments bundle rather than a field, so it is still there when
	 * the framework recreates the fragment.
	 */
	public static ParentContactListFragment getInstance(String session_id) {
		ParentContactListFragment f = new ParentContactListFragment();

		Bundle bundle = new Bundle();
		bundle.putString("session_id", session_id);
		f.setArguments(bundle);

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requires creation through getInstance: without arguments getArguments() returns null and
		// this line throws.
		session_id = getArguments().getString("session_id");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_pull_to_refresh,
				container, false);

		listView = (PullToRefreshListView) view.findViewById(R.id.listview);
		adapter = new ParentContactListAdapter(getActivity());
		// Lets the adapter call onInvite on this fragment, which sends the result update.
		adapter.setInviteListener(this);
		// Both listeners go on the inner ListView from getRefreshableView rather than on the
		// pull-to-refresh wrapper.
		listView.getRefreshableView().setOnItemClickListener(this);
		listView.getRefreshableView().setOnItemLongClickListener(this);
		listView.setAdapter(adapter);
		// Starts the first load with now_page at 0, so the request asks for page 0; the reply
		// arrives later and fills the adapter.
		getFirstPageContacts();

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Reset before the request, so the reload asks for page 0; if the reload fails,
				// now_page stays at 0 and the rows already shown remain.
				now_page = 0;
				getFirstPageContacts();

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The request names the next page: after the initial load of page 0, the first
				// pull-up asks for pageno=1.
				getMorePageContacts();

			}
		});

		return view;
	}

	/**
	 * Loads page now_page, which is 0 on the first load and after a pull-down, and hands all of
	 * its rows to updateData.
	 */
	private void getFirstPageContacts() {
		RequestParams params = new RequestParams();
		params.put("session_id", session_id);
		params.put("pageno", now_page + "");
		params.put("pagesize", 20 + "");
		EJiaJiaoHttpClient.httpPost("/i/call_history_list.php", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						System.err.println("----Contact---"+new String(responseBody));
						Type type = new TypeToken<EJiaJiaoResponse<ParentContact[]>>() {
						}.getType();
						EJiaJiaoResponse<ParentContact[]> response = JsonUtils
								.json2bean(responseBody, type);
						// Only code 1 is success; any other code leaves the rows as they are and
						// shows getDetail() as a long toast.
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
						// onFinish runs after success and after failure alike, so the pull
						// indicator is released even when the code is not 1 or the request fails.
						listView.onRefreshComplete();
					}

				});

	}

	private void getMorePageContacts() {
		RequestParams params = new RequestParams();
		params.put("session_id", session_id);
		// Asks for the page after the last one loaded: with now_page at 2 the request sends
		// pageno=3.
		params.put("pageno", (now_page + 1) + "");
		params.put("pagesize", 20 + "");
		EJiaJiaoHttpClient.httpPost("/i/call_history_list.php", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);

						Type type = new TypeToken<EJiaJiaoResponse<ParentContact[]>>() {
						}.getType();
						EJiaJiaoResponse<ParentContact[]> response = JsonUtils
								.json2bean(responseBody, type);
						if (response.getCode() == 1) {
							// now_page advances only on code 1, so a failed pull-up leaves it
							// unchanged and the next pull-up asks for the same page again.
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
	 * Flips the contact's result: "1" becomes "2", and any other value becomes "1". The session id
	 * comes from UserUtils, not from the session_id argument used for the list requests.
	 */
	@Override
	public void onInvite(final ParentContact contact) {

		RequestParams params = new RequestParams();
		params.put("session_id", UserUtils.getInstance().getSessionId());
		params.put("teacherid", contact.getTeacherid());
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
						// Any code other than 1 is ignored without a message; only a transport
						// failure reaches onFailure and shows a toast.
						if (response.getCode() == 1) {
							// The contact keeps its old result until the server answers with code
							// 1; e.g. a result of "1" is sent as status 2 and stored only then.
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
	 * Copies the new result onto the first adapter row whose teacher id matches by ==, then passes
	 * the adapter's own list back to updateData to redraw it. With no match, the list is redrawn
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

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {

		// The list and the contact are captured here and used again by the delete reply, so the
		// removal targets the row that was long-pressed.
		final List<ParentContact> list = adapter.getContacts();
		// position is offset by the pull-to-refresh header row
		final ParentContact contact = list.get(position - 1);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		// The dialog has only this negative button, and it starts the delete request.
		builder.setNegativeButton("删除",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Without a logged-in account the button just closes the dialog, and no
						// request is sent.
						if (LoginUtils.getInstance().getAccount() != null) {
							RequestParams params = new RequestParams();
							// Like onInvite, this uses the session id from UserUtils rather than
							// the one the fragment was created with.
							params.put("session_id", UserUtils.getInstance()
									.getSessionId());
							params.put("teacherid", contact.getTeacherid());
							params.put("contactid", contact.getContactid());

							EJiaJiaoHttpClient.httpPost(
									"/i/call_history_del.php", params,
									new AsyncHttpResponseHandler() {

										@Override
										public void onSuccess(int statusCode,
												Header[] headers,
												byte[] responseBody) {
											super.onSuccess(statusCode,
													headers, responseBody);
											Type type = new TypeToken<EJiaJiaoResponse<Object[]>>() {
											}.getType();
											EJiaJiaoResponse<Object[]> response = JsonUtils
													.json2bean(responseBody,
															type);

											if (response.getCode() == 1) {
												// The row is removed only on code 1, and the same
												// list object is then handed back to the adapter to
												// redraw.
												list.remove(contact);
												adapter.updateData(list);

											}
											// The server's detail text is shown for every parsed
											// reply, whether or not the delete succeeded.
											Toast.makeText(
													EJiaJiaoApp.getInstance(),
													response.getDetail(),
													Toast.LENGTH_SHORT).show();
										}

										@Override
										public void onFinish() {

											super.onFinish();
										}

									});
						}
					}
				}).show();
		// Returning true consumes the long press, so it is not also delivered as an item click.
		return true;
	}


}
