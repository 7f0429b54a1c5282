/*
 * Sends every request through one static AsyncHttpClient and keeps each running request reachable
 * until its callbacks are done. Headers added once are sent with every later request.
 */
package com.dalrera.ejiajiao.net;

import android.os.Handler;
import android.os.Looper;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dalrera.ejiajiao.Consts;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Future;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The one HTTP client of the app: every request is a POST to Consts.SERVER_URL plus its path.
 */
public class EJiaJiaoHttpClient {

	/**
	 * Bound to the main looper, so the task that removes a request from pending runs on the main
	 * thread.
	 */
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * Requests whose callbacks may still be waiting on the main thread. The client's handler only
	 * holds a response handler weakly once the request has run, so each request (which holds its
	 * handler) stays here until a task queued behind its last callback drops it.
	 */
	private static final Set<Runnable> pending = Collections.synchronizedSet(new HashSet<Runnable>());

	private static final AsyncHttpClient client = new AsyncHttpClient();

	static {
		// The pool has no core threads and a SynchronousQueue. Each request goes straight to an
		// idle thread or a new one and never waits in a queue. Idle threads end after 60 seconds.
		client.setThreadPool(new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS,
				new SynchronousQueue<Runnable>()) {
			@Override
			public Future<?> submit(final Runnable request) {
				pending.add(request);
				return super.submit(new Runnable() {
					@Override
					public void run() {
						request.run();
						// Posted only after the request has run, so this removal is queued behind
						// any callback the request already posted to the main thread.
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								pending.remove(request);
							}
						});
					}
				});
			}
		});
	}

	public static void httpPost(String path, RequestParams params, AsyncHttpResponseHandler handler) {
		client.post(Consts.SERVER_URL + path, params, handler);
	}

	/**
	 * Adds headers that every later request sends.
	 */
	public static void addHeader(HashMap<String, String> headers) {
		for (String name : headers.keySet()) {
			client.addHeader(name, headers.get(name));
		}
	}
}
