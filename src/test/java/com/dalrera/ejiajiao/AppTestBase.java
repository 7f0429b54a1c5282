/*
 * Shared harness for the Robolectric tests. Before each test it resets the app's database
 * singleton and LoginUtils observers and points Consts.SERVER_URL at a fresh stub server. After
 * each test it waits for the app's own set of pending requests to drain, then stops the server.
 * The helpers start activities, idle or poll the main looper, log in through LoginUtils, read
 * toasts and dialogs, drive pull-to-refresh lists with synthetic drags, and read the stub's
 * tables. Tests therefore reach the app only through its views, its singletons and the stub.
 */
package com.dalrera.ejiajiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrera.ejiajiao.activity.MainTeacherActivity;
import com.dalrera.ejiajiao.dao.Account2Dao;
import com.dalrera.ejiajiao.db.DatabaseHelper;
import com.dalrera.ejiajiao.net.EJiaJiaoHttpClient;
import com.dalrera.ejiajiao.util.LoginUtils;
import com.dalrera.ejiajiao.util.MD5;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observer;
import java.util.Set;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * Runs the app against the stub server, started for each test on a free port.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	/**
	 * Users the stub knows from the start; both log in with PASSWORD, and the tests find PARENT in
	 * role 0 and TEACHER in role 1.
	 */
	public static final String PARENT = "13800000001";
	public static final String TEACHER = "13900000002";
	public static final String PASSWORD = "123456";

	/**
	 * A new server for each test; tests read its tables directly.
	 */
	protected StubServer server;

	@Before
	public void startServer() throws Exception {
		// The app's singletons outlive a test in Robolectric; each test starts from a new database.
		Field helper = DatabaseHelper.class.getDeclaredField("helper");
		// The field is private, so reflection opens it before setting it to null.
		helper.setAccessible(true);
		helper.set(null, null);
		// Otherwise observers left by screens of earlier tests would hear this test's log-ins.
		LoginUtils.getInstance().deleteObservers();
		// Port 0 lets the system pick a free port, and the URL the server then reports is what the
		// app talks to.
		server = StubServer.start(0);
		Consts.SERVER_URL = server.url();
	}

	/** Lets the app's requests end first, so that none calls back into a later test. */
	@After
	public void stopServer() throws Exception {
		// Waiting first keeps a late response from calling back after the server is gone.
		waitFor("the requests to end", AppTestBase::requestsEnded);
		server.stop();
	}

	private static boolean requestsEnded() throws Exception {
		// The client's private static set of requests in flight; when it is empty, none are left.
		Field pending = EJiaJiaoHttpClient.class.getDeclaredField("pending");
		pending.setAccessible(true);
		return ((Set<?>) pending.get(null)).isEmpty();
	}

	/**
	 * Does the step while every request the app sends is answered with this status and body, then
	 * lets the requests end and points the app back at the stub.
	 */
	protected <T> T whileAnswering(int status, String body, Callable<T> step) throws Exception {
		// Bound to loopback on a free port, and every path gets the same fixed answer.
		HttpServer other = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		other.createContext("/", exchange -> {
			byte[] answer = body.getBytes(StandardCharsets.UTF_8);
			// An empty body is sent with length -1, which HttpServer takes as no body; 0 would
			// mean a chunked body.
			exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
			exchange.getResponseBody().write(answer);
			exchange.close();
		});
		other.start();
		Consts.SERVER_URL = "http://localhost:" + other.getAddress().getPort();
		try {
			T result = step.call();
			// The step's requests must finish while this server still answers, or they would fail
			// for a reason the step did not choose.
			waitFor("the requests to end", AppTestBase::requestsEnded);
			return result;
		} finally {
			// Runs even when the step throws, so later steps are never left pointing at the
			// stopped server.
			Consts.SERVER_URL = server.url();
			other.stop(0);
		}
	}

	protected void pullUpAnswered(PullToRefreshListView list, int status, String body) throws Exception {
		whileAnswering(status, body, () -> {
			pullUp(list);
			return null;
		});
	}

	/** A pull-up that fails, then one that loads the page the failed one asked for: the list grows to this many rows. */
	protected void pullUpAfterAFailedOne(PullToRefreshListView list, int rows) throws Exception {
		// The first pull-up gets a 500 with no body; the second goes to the stub as usual.
		pullUpAnswered(list, 500, "");
		pullUp(list);
		waitForRows(list, rows);
	}

	/** Idles the main looper until the condition holds, failing after 10 s. */
	protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		// Idles once before the first check, so work already posted counts.
		shadowOf(Looper.getMainLooper()).idle();
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			// The short sleep lets the HTTP client's background threads deliver, and the next idle
			// runs what they posted.
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Logs in through LoginUtils and returns what its observers hear: the code and the message. */
	protected static String tryLogin(String name, String password) throws Exception {
		String[] heard = new String[1];
		// A one-element array lets the lambda hand the answer out. The map's code and message are
		// joined with a space, as in 100 登录成功.
		Observer observer = (observable, data) -> heard[0] = ((Map<?, ?>) data).get("code") + " " + ((Map<?, ?>) data).get("message");
		LoginUtils.getInstance().addObserver(observer);
		// The password is hashed the way the app hashes it before it is sent.
		LoginUtils.getInstance().login(name, MD5.calcMD5(password, MD5.EncryptLength.EL_16));
		waitFor("the log-in's answer", () -> heard[0] != null);
		// Removed again, so later log-ins neither overwrite the answer nor keep calling this
		// observer.
		LoginUtils.getInstance().deleteObserver(observer);
		return heard[0];
	}

	protected static void login(String name) throws Exception {
		assertEquals("100 登录成功", tryLogin(name, PASSWORD));
	}

	protected static <T extends Activity> T start(Class<T> type) {
		return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
	}

	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		// setup takes the activity through create, start and resume, and the idle after it runs
		// what those steps posted.
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		idle();
		return controller.get();
	}

	/** The activity the app started last, itself started as the app would. */
	protected static <T extends Activity> T startNext(Class<T> type) {
		// Robolectric takes the intent off its queue, so each started activity can be taken only
		// once.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (next == null || !next.getComponent().getClassName().equals(type.getName())) {
			fail("expected " + type.getSimpleName() + " to be started, got " + next);
		}
		// Built from the app's own intent, so its extras reach the new activity.
		return start(type, next);
	}

	/** Hands what the callee finished with back to the caller that started it for a result. */
	protected static void returnResult(Activity caller, Activity callee) {
		assertTrue(callee.isFinishing());
		// The caller's onActivityResult receives the intent the callee was started with, the
		// callee's result code and its result intent.
		shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
		idle();
	}

	/** Logs in as the seed teacher and opens the mine tab, which fetches and stores the teacher's profile. */
	protected static MainTeacherActivity openTeacherMine() throws Exception {
		login(TEACHER);
		MainTeacherActivity home = start(MainTeacherActivity.class);
		home.findViewById(R.id.tab_mine).performClick();
		idle();
		// Polls Account2Dao until the profile fetched by the mine tab is stored.
		waitFor("the teacher's profile", () -> Account2Dao.getInstance().getAccount2() != null);
		return home;
	}

	protected static String toast() {
		// Null when no toast has been shown.
		return ShadowToast.getTextOfLatestToast() == null ? null : ShadowToast.getTextOfLatestToast().toString();
	}

	/** A finger drag on the view from one height to another: down, move, up. */
	protected static void drag(View view, float fromY, float toY) {
		long now = SystemClock.uptimeMillis();
		// All three events share one down time and an x of 10 and are spaced 10 ms apart, so the
		// view sees a single gesture.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, fromY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 10, toY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 10, toY, 0));
	}

	/** The view with this id in the fragment that a screen shows. */
	@SuppressWarnings("unchecked")
	protected static <T extends View> T shown(Activity activity, int id) {
		for (Fragment fragment : activity.getFragmentManager().getFragments()) {
			// The first fragment that is not hidden, has a view and holds the id wins, so hidden
			// tabs are skipped.
			if (!fragment.isHidden() && fragment.getView() != null && fragment.getView().findViewById(id) != null) {
				return (T) fragment.getView().findViewById(id);
			}
		}
		throw new AssertionError("no shown view " + activity.getResources().getResourceEntryName(id));
	}

	/** What each row of a pull-to-refresh list shows: its visible texts, space-separated. */
	protected static List<String> rows(PullToRefreshListView list) {
		ListView listView = list.getRefreshableView();
		// The list wraps its adapter together with header and footer views. The wrapped adapter
		// holds only the data rows, so indexes start at the first data row.
		ListAdapter adapter = ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter();
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			StringBuilder texts = new StringBuilder();
			// getView with no view to reuse builds each row afresh, so the texts are those the
			// adapter binds now.
			collectTexts(adapter.getView(i, null, listView), texts);
			rows.add(texts.toString().trim());
		}
		return rows;
	}

	private static void collectTexts(View view, StringBuilder texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			texts.append(((TextView) view).getText()).append(' ');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	protected static void waitForRows(PullToRefreshListView list, int count) throws Exception {
		waitFor(count + " rows", () -> rows(list).size() == count);
	}

	/** Lays the list out tall enough to show all its rows, so that both its ends are in view. */
	private static void showWhole(PullToRefreshListView list) {
		// Exactly 480 wide and 10000 high, so every row fits and a drag can reach both ends.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 10000);
	}

	protected static void pullDown(PullToRefreshListView list) {
		showWhole(list);
		// A downward drag from 100 to 400 pulls from the top; pullUp drags the other way to pull
		// from the bottom.
		drag(list, 100, 400);
	}

	protected static void pullUp(PullToRefreshListView list) {
		showWhole(list);
		drag(list, 400, 100);
	}

	/** A long press on the row at this index, as the list hands it on, and 删除 in the dialog that follows. */
	protected static void longPressDelete(PullToRefreshListView list, int index) {
		ListView listView = list.getRefreshableView();
		// The list counts one header row ahead of the data, hence index + 1.
		listView.getOnItemLongClickListener().onItemLongClick(listView, null, index + 1, 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The negative button must read 删除 before it is pressed, so an unexpected dialog fails the
		// test.
		assertEquals("删除", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
	}

	/** A tap on the row at this index, as the list hands it on. */
	protected static void tapRow(PullToRefreshListView list, int index) {
		// Uses the same one-row offset as the long press.
		list.getRefreshableView().performItemClick(null, index + 1, 0);
		idle();
	}

	protected JsonObject row(String table, String key, String value) {
		for (JsonObject row : server.table(table)) {
			// Rows without the key are skipped. The first row whose value matches as a string is
			// returned, or null when none does.
			if (row.has(key) && row.get(key).getAsString().equals(value)) {
				return row;
			}
		}
		return null;
	}
}
