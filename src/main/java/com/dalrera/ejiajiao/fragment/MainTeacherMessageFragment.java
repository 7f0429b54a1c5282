/*
 * Shows the teacher's messages in a pull-to-refresh list, 20 per page, with tap and long-press
 * actions on rows. The view is built with the adapter and refresh listener attached, but the first
 * page is fetched only if the network is connected at creation. Pull-down resets now_page to 0 and
 * reloads the first page into the adapter; pull-up appends page now_page + 1 and advances now_page
 * on success. Tapping a message whose isAdmin is not "0" opens ActivityNotice. Long-pressing
 * offers a delete that posts the message's contact id and, on success, removes the message from
 * the adapter's list.
 */
package com.dalrera.ejiajiao.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.dalrera.ejiajiao.activity.ActivityNotice;
import com.dalrera.ejiajiao.adapter.TeacherMessageAdapter;
import com.dalrera.ejiajiao.bean.Message;
import com.dalrera.ejiajiao.net.EJiaJiaoHttpClient;
import com.dalrera.ejiajiao.net.EJiaJiaoResponse;
import com.dalrera.ejiajiao.util.JsonUtils;
import com.dalrera.ejiajiao.util.LoginUtils;
import com.dalrera.ejiajiao.util.NetUtil;
import com.dalrera.ejiajiao.util.UserUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class MainTeacherMessageFragment extends BaseFragment implements AdapterView.OnItemLongClickListener,AdapterView.OnItemClickListener {

	private PullToRefreshListView lv_message;
	private TextView tv_netstate;
	private TextView tv_empty;
	
	private ProgressDialog progressDialog;
	private TeacherMessageAdapter adapter;
	private String session_id;
	/**
	 * Index of the last page loaded into the adapter; the next pull-up requests now_page + 1.
	 */
	private int now_page = 0;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// session_id is set only when CheckLogin returns non-null. Otherwise it stays null.
		if (UserUtils.getInstance().CheckLogin(getActivity(), true) != null) {
			session_id=LoginUtils.getInstance().getAccount().getSession_id();
			
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.main_teachers_message, container, false);
		tv_netstate = (TextView) view.findViewById(R.id.tv_netstate);
		tv_empty = (TextView) view.findViewById(R.id.tv_empty);
		lv_message=(PullToRefreshListView) view.findViewById(R.id.lv_message);
		// The adapter and listeners are attached before the network check, so pull-to-refresh is
		// available even when the first load is skipped.
		adapter=new TeacherMessageAdapter(getActivity());
		
		lv_message.setOnItemClickListener(this);
		// The long-click listener goes on the inner ListView from getRefreshableView, while the
		// item click is set on the pull-to-refresh wrapper.
		lv_message.getRefreshableView().setOnItemLongClickListener(
				this);
		lv_message.setAdapter(adapter);
		progressDialog = new ProgressDialog(getActivity());
		if(NetUtil.isNetworkConnected()){
			tv_netstate.setVisibility(View.GONE);
			//获得第一页消息
			getFirstPageMessages();
		} else {
			tv_netstate.setVisibility(View.VISIBLE);
			tv_netstate.setText("您未连接网络，请链接");
		}
		
		// 刷新时的操作
		lv_message.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				now_page = 0;
				getFirstPageMessages();

			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// getMorePageMessages asks for the page after now_page and advances now_page once
				// that page has loaded.
				getMorePageMessages();
			}

		});
		return view;
	}
	
	/**
	 * 获取消息第一页消息
	 */
	public void getFirstPageMessages(){
		
		RequestParams params = new RequestParams();
		params.put("session_id",UserUtils.getInstance().getSessionIdOrLogin(getActivity()));
		params.put("pageno", now_page+"");
		params.put("pagesize","20");
		System.err.println("getMessages------onSuccess-----");
		EJiaJiaoHttpClient.httpPost("/i/msg_list.php" , params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onFinish() {
						super.onFinish();
						lv_message.onRefreshComplete();
						// Dismisses the progress dialog if it is showing, once the request ends
						// with either success or failure.
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
					}
					
					@Override
					public void onRetry() {
						super.onRetry();
						Toast.makeText(EJiaJiaoApp.getInstance(), "您的网络状况不好，请稍后再试。。", Toast.LENGTH_LONG)
								.show();
						lv_message.onRefreshComplete();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						super.onFailure(statusCode, headers, responseBody, error);
						Toast.makeText(EJiaJiaoApp.getInstance(), "您的网络状况不好，请稍后再试。。", Toast.LENGTH_LONG)
						.show();
				lv_message.onRefreshComplete();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						System.err.println("----Message-responseBody---"+new String(responseBody));
						Type type = new TypeToken<EJiaJiaoResponse<Message[]>>() {}.getType();
						EJiaJiaoResponse<Message[]> response = JsonUtils
								.json2bean(responseBody, type);
						if (response != null) {
							// Code 1 replaces the list with this page; any other code shows the
							// server's detail text and keeps the current list. A null parse result
							// changes nothing.
							if (response.getCode() == 1) {
								Message[] messageArray = response.getData();
								if(messageArray==null || messageArray.length < 1) {
									// The empty notice appears only while connected; offline, both
									// notices keep their current visibility.
									if(NetUtil.isNetworkConnected()){
									tv_empty.setVisibility(View.VISIBLE);
									tv_netstate.setVisibility(View.GONE);
									}
								}else {
									tv_empty.setVisibility(View.GONE);
								}
								List<Message> messages = new ArrayList<Message>();
								if (messageArray != null) {
									for (Message message : messageArray) {
										messages.add(message);
									}
								}
								adapter.updateData(messages);
								// Fewer than 20 messages marks the last page and turns pull-up
								// off. For example, 12 messages give PULL_FROM_START and 20 give
								// BOTH.
								if (messageArray == null || messageArray.length < 20) {
									lv_message
											.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
								} else {
									lv_message.setMode(PullToRefreshBase.Mode.BOTH);
								}
								
							} else {
								Toast.makeText(EJiaJiaoApp.getInstance(),
										response.getDetail(),
										Toast.LENGTH_LONG).show();
							}
						}
					}
				});
	
	}
	
	/**
	 * 获取更多消息
	 * */
	private void getMorePageMessages() {
		RequestParams params = new RequestParams();
		params.put("session_id", UserUtils.getInstance().getSessionIdOrLogin(getActivity()));
		// Asks for the page after the last loaded one, e.g. now_page 0 requests pageno 1.
		params.put("pageno", (now_page + 1) + "");
		params.put("pagesize", "20");

		EJiaJiaoHttpClient.httpPost("/i/msg_list.php", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onFinish() {
						super.onFinish();
						lv_message.onRefreshComplete();
						
					}
					@Override
					public void onRetry() {
						super.onRetry();
						Toast.makeText(EJiaJiaoApp.getInstance(), "您的网络状况不好，请稍后再试。。", Toast.LENGTH_LONG)
								.show();
						lv_message.onRefreshComplete();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						super.onFailure(statusCode, headers, responseBody, error);
						Toast.makeText(EJiaJiaoApp.getInstance(), "您的网络状况不好，请稍后再试。。", Toast.LENGTH_LONG)
								.show();
						lv_message.onRefreshComplete();
					}
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						Type type = new TypeToken<EJiaJiaoResponse<Message[]>>() {}.getType();
						EJiaJiaoResponse<Message[]> response = JsonUtils
								.json2bean(responseBody, type);
						if (response != null) {
							if (response.getCode() == 1) {
								// Incremented only on code 1, so a failed pull-up asks for the
								// same page again. The refresh mode is left as the first-page load
								// set it.
								now_page++;
								Message[] messageArray = response
										.getData();
								List<Message> messages = new ArrayList<Message>();
								if (messageArray != null) {
									for (Message message : messageArray) {
										messages.add(message);
									}
								}
								adapter.addMore(messages);
							} else {
								Toast.makeText(EJiaJiaoApp.getInstance(),
										response.getDetail(),
										Toast.LENGTH_LONG).show();
							}
						}
					}
				});
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		List <Message> list=adapter.getmessages();
		// Row positions run one ahead of adapter indices, so position p reads message p-1. The
		// check admits positions up to the list size: with 3 messages, position 3 reads index 2
		// and position 4 is ignored.
		if(list!=null&&list.size()>0&&position<(list.size()+1)){
			Message message=list.get(position-1);
			// Any isAdmin value other than "0" opens the notice screen; tapping a message with "0"
			// does nothing.
			if (!message.getIsAdmin().equals("0")) {
				Intent intent = new Intent(getActivity(), ActivityNotice.class);
				startActivity(intent);
			}
		}
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		final List <Message> list=adapter.getmessages();
		// Uses the same position-1 mapping as onItemClick. list and message are final so the
		// dialog and response callbacks can use them.
		final Message message=list.get(position-1);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		// The dialog has only this one button, and nothing is sent to the server until it is
		// tapped.
		builder.setNegativeButton("删除", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Deletion is attempted only when both an account and a session id exist;
				// otherwise the tap does nothing.
				if (LoginUtils.getInstance().getAccount() != null
						&& UserUtils.getInstance().getSessionId() != null) {
					String url = "/i/msg_list_del.php";
					RequestParams params = new RequestParams();
					params.put("session_id",	UserUtils.getInstance().getSessionIdOrLogin(getActivity()));

					// The server identifies the message to delete by its contact id.
					params.put("contactid", message.getContactId());
					EJiaJiaoHttpClient.httpPost(url, params,
							new AsyncHttpResponseHandler() {

								@Override
								public void onFinish() {
									super.onFinish();
								}

								@Override
								public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
									super.onSuccess(statusCode, headers, responseBody);
									Type type = new TypeToken<EJiaJiaoResponse<Object[]>>(
											) {
									}.getType();
									EJiaJiaoResponse<Object[]> response = JsonUtils
											.json2bean(responseBody, type);
									if (response != null) {
										// On code 1 the message is removed from the adapter's own
										// list object, and that same list is passed back to
										// updateData to redraw the rows. The detail toast below is
										// shown for every parsed response, whether or not it
										// succeeded.
										if (response.getCode() == 1) {
											list.remove(message);
											adapter.updateData(list);
										}
										Toast.makeText(EJiaJiaoApp.getInstance(),
												response.getDetail(),
												Toast.LENGTH_SHORT).show();
									}
								}
							});
				}
			}
		}).show();
		// Returning true consumes the long press, so onItemClick does not also fire for it.
		return true;
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
}
