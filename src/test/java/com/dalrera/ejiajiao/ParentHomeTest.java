/*
 * Drives the parent home screen through its tabs and its log-in paths, and checks both what each
 * list shows and what the server's tables hold afterwards. The helpers build on one another:
 * openTab starts a fresh home and switches tab, logInThroughTheLink follows the link into a log-in
 * screen, and logIn fills in and submits that screen. Tests that need an account call login before
 * they start a screen. Tests of the logged-out path store no account, so the server answers with
 * its expired-session detail. Each list's adapter puts one header ahead of the rows, so adapter
 * position 1 is row 0.
 */
package com.dalrera.ejiajiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.dalrera.ejiajiao.activity.LoginActivity;
import com.dalrera.ejiajiao.activity.MainParentActivity;
import com.dalrera.ejiajiao.activity.MainTeacherActivity;
import com.dalrera.ejiajiao.activity.TeacherDetailsActivity;
import com.dalrera.ejiajiao.bean.Account;
import com.dalrera.ejiajiao.dao.AccountDao;
import com.dalrera.ejiajiao.db.DatabaseHelper;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

public class ParentHomeTest extends AppTestBase {

	/**
	 * Every call starts a new home screen, so switching tabs here never carries over state from an
	 * earlier screen in the same test.
	 */
	private MainParentActivity openTab(int tab) {
		MainParentActivity home = start(MainParentActivity.class);
		home.findViewById(tab).performClick();
		idle();
		return home;
	}

	/** Taps the follow tab's 登录 link and logs in there; returns the log-in screen, finished. */
	private static LoginActivity logInThroughTheLink(MainParentActivity home, String name) throws Exception {
		// The link is expected to ask for a result, so the home learns of the log-in when the
		// screen returns rather than on its next start.
		home.findViewById(R.id.tv_login).performClick();
		ShadowActivity.IntentForResult asked = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), asked.intent.getComponent().getClassName());
		// The log-in screen is started with the very intent the home asked for, so any extras the
		// home put on that request reach it.
		return logIn(start(LoginActivity.class, asked.intent), name);
	}

	/** Logs in on the log-in screen as this user; returns it, finished. */
	private static LoginActivity logIn(LoginActivity screen, String name) throws Exception {
		((TextView) screen.findViewById(R.id.et_username)).setText(name);
		((TextView) screen.findViewById(R.id.et_password)).setText(PASSWORD);
		// The log-in runs against the server; the screen is done once it starts finishing, which
		// is what waitFor polls.
		screen.findViewById(R.id.tv_login).performClick();
		waitFor("the log-in", screen::isFinishing);
		return screen;
	}

	/**
	 * The contact tab is opened first while logged out, so its failed load has already happened
	 * before the log-in. After the log-in it must still load again and show 20 rows on its next
	 * visit.
	 */
	@Test
	public void theFollowTabLogsInThroughItsLinkThenItAndATabShownBeforeListTheParentsRows() throws Exception {
		MainParentActivity home = openTab(R.id.tab_contact);
		// The expired-session toast shows that the contact tab's request went out with no usable
		// account.
		waitFor("the server's detail", () -> "登录已失效，请重新登录".equals(toast()));
		home.findViewById(R.id.tab_follow).performClick();
		TextView login = (TextView) home.findViewById(R.id.tv_login);
		assertEquals("登录", login.getText().toString());
		LoginActivity screen = logInThroughTheLink(home, PARENT);
		// The home reacts to the log-in only through this result, so RESULT_OK must be set before
		// the screen finishes.
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		returnResult(home, screen);

		PullToRefreshListView list = shown(home, R.id.listview);
		waitForRows(list, 3);
		assertEquals("李老师 10.7km", rows(list).get(0));
		// Tapping a followed teacher passes these four extras, which TeacherDetailsTest.open
		// copies to open the same screen.
		tapRow(list, 0);
		Intent details = shadowOf(home).getNextStartedActivity();
		assertEquals(TeacherDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("1", details.getStringExtra("teacherid"));
		assertEquals("2", details.getStringExtra("teacher_userid"));
		assertEquals("13900000002", details.getStringExtra("phoneno"));
		assertEquals("李老师", details.getStringExtra("teacherName"));

		home.findViewById(R.id.tab_contact).performClick();
		idle();
		waitForRows(shown(home, R.id.listview), 20);
	}

	/**
	 * Logging in as a teacher through the parent link must replace the whole task with the teacher
	 * home. That is what NEW_TASK together with CLEAR_TASK gives.
	 */
	@Test
	public void aTeachersLogInThroughTheLinkOpensTheTeacherHomeInPlaceOfThisOne() throws Exception {
		logInThroughTheLink(start(MainParentActivity.class), TEACHER);
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, startNext(MainTeacherActivity.class).getIntent().getFlags());
	}

	/**
	 * Pulling the list while logged out sends the user to log in. The parent home started after it
	 * clears the task, so only one parent home is left.
	 */
	@Test
	public void aPullWhileLoggedOutLogsInToOneParentHome() throws Exception {
		MainParentActivity home = start(MainParentActivity.class);
		pullDown(shown(home, R.id.listview));
		logIn(startNext(LoginActivity.class), PARENT);
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, startNext(MainParentActivity.class).getIntent().getFlags());
	}

	/**
	 * With a teacher stored, a launcher start of the parent home finishes at once and hands over
	 * to the teacher home.
	 */
	@Test
	public void theLauncherOpensTheTeacherHomeForAStoredTeacher() throws Exception {
		login(TEACHER);
		MainParentActivity launcher = start(MainParentActivity.class,
				new Intent(Intent.ACTION_MAIN).setClass(RuntimeEnvironment.getApplication(), MainParentActivity.class));
		assertTrue(launcher.isFinishing());
		startNext(MainTeacherActivity.class);
	}

	/**
	 * The contact tab pages by 20: the first load gives 20 rows and a pull-up adds the remaining 5
	 * for 25. Toggling the first row's appointment turns the server result from appointed to "2".
	 */
	@Test
	public void callHistoryPagesDeletesAndTogglesTheAppointment() throws Exception {
		login(PARENT);
		MainParentActivity home = openTab(R.id.tab_contact);
		PullToRefreshListView list = shown(home, R.id.listview);
		waitForRows(list, 20);
		pullUp(list);
		waitForRows(list, 25);

		String first = rows(list).get(0);
		assertTrue(first, first.startsWith("李老师 已预约") && first.endsWith("取消预约"));
		// Adapter position 1 is the first row because the list header takes position 0.
		list.getRefreshableView().getAdapter().getView(1, null, list.getRefreshableView())
				.findViewById(R.id.btn_invite).performClick();
		waitFor("the appointment turned over", () -> rows(list).get(0).startsWith("李老师 未预约"));
		assertEquals("2", row("appointments", "teacherid", "1").get("result").getAsString());

		// Deleting row 0 both drops a row (25 to 24) and removes contact 1 on the server.
		longPressDelete(list, 0);
		waitForRows(list, 24);
		assertNull(row("contacts", "contactid", "1"));
		assertEquals("删除成功", toast());
	}

	/**
	 * The 18 extra copies make the appointments tab fill a full page of 20, so a pull-up has a
	 * second page to fetch, here 1 row for 21. Toggling a not-appointed row sets the server result
	 * to "1", the opposite of the contact-tab toggle.
	 */
	@Test
	public void appointmentsListTheAppointedTeachersAndToggle() throws Exception {
		for (int i = 0; i < 18; i++) {
			server.table("appointments").add(row("appointments", "teacherid", "3").deepCopy());
		}
		login(PARENT);
		MainParentActivity home = openTab(R.id.tab_invite);
		PullToRefreshListView list = shown(home, R.id.listview);
		waitForRows(list, 20);
		pullUpAfterAFailedOne(list, 21);
		assertTrue(rows(list).get(1).startsWith("张老师 未预约"));
		// Adapter position 2 is row 1, past the header at 0.
		list.getRefreshableView().getAdapter().getView(2, null, list.getRefreshableView())
				.findViewById(R.id.btn_invite).performClick();
		waitFor("the appointment turned over", () -> rows(list).get(1).startsWith("张老师 已预约"));
		assertEquals("1", row("appointments", "teacherid", "2").get("result").getAsString());
	}

	@Test
	public void demandsAndNoticesListAndANoticeIsDeleted() throws Exception {
		login(PARENT);
		MainParentActivity home = openTab(R.id.tab_demand);
		PullToRefreshListView demands = shown(home, R.id.listview);
		waitForRows(demands, 3);
		assertEquals("初中数学 孩子初二，周末上门辅导 2026-12-01", rows(demands).get(0));

		// Switching tabs reuses the same list view id, so the list is looked up again before use.
		home.findViewById(R.id.tab_notice).performClick();
		idle();
		PullToRefreshListView notices = shown(home, R.id.listview);
		waitForRows(notices, 3);
		assertEquals("预约成功 李老师已确认您的预约 2026-12-11", rows(notices).get(0));
		longPressDelete(notices, 0);
		waitForRows(notices, 2);
		assertNull(row("notices", "noticeid", "1"));
	}

	/**
	 * A pull answered with code 0 is refused. The test then removes one follow on the server and
	 * pulls again. Seeing 2 rows shows the refused pull left the list able to reload.
	 */
	@Test
	public void aRefusedPullOnTheFollowTabLetsTheNextPullReload() throws Exception {
		login(PARENT);
		PullToRefreshListView list = shown(start(MainParentActivity.class), R.id.listview);
		waitForRows(list, 3);
		whileAnswering(200, "{\"code\":0,\"detail\":\"登录已失效，请重新登录\"}", () -> {
			pullDown(list);
			return null;
		});
		server.table("follows").remove(2);
		pullDown(list);
		waitForRows(list, 2);
	}

	/**
	 * A stored account whose session the server does not know gets the server's detail as a toast
	 * and leaves the list empty.
	 */
	@Test
	public void anUnknownSessionShowsTheServersDetail() throws Exception {
		// The account is built from JSON so that only session_id and role are set.
		Account expired = new Gson().fromJson("{\"session_id\":\"expired\",\"role\":0}", Account.class);
		new AccountDao(DatabaseHelper.getDatabaseHelper().getAccountDao()).replace(expired);
		MainParentActivity home = openTab(R.id.tab_contact);
		waitFor("the server's detail", () -> "登录已失效，请重新登录".equals(toast()));
		List<String> shown = rows(shown(home, R.id.listview));
		assertTrue(shown.isEmpty());
	}

	/**
	 * On the follow tab the first back press only shows a toast. The second press finishes the
	 * home.
	 */
	@Test
	public void backOnTheFollowTabLeavesOnTheSecondPress() throws Exception {
		login(PARENT);
		MainParentActivity home = start(MainParentActivity.class);
		home.onBackPressed();
		assertEquals("双击返回键退出程序", toast());
		assertTrue(!home.isFinishing());
		home.onBackPressed();
		assertTrue(home.isFinishing());
	}
}
