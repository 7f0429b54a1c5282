/*
 * Exercises the teacher home's tabs (students, call history and messages), the notices screen, the
 * bids screen and the offline state. openHome logs in as the given teacher, starts the home and
 * switches to one tab. Several tests first copy server rows so that a list fills a whole page of
 * 20, which a pull-up needs before it will ask for more. Counts after a pull-up give the total the
 * server holds for that list.
 */
package com.dalrera.ejiajiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.dalrera.ejiajiao.activity.ActivityNotice;
import com.dalrera.ejiajiao.activity.MainTeacherActivity;
import com.dalrera.ejiajiao.activity.TeacherMyBidActivity;
import com.dalrera.ejiajiao.util.CountUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class TeacherHomeTest extends AppTestBase {

	private MainTeacherActivity openHome(String teacher, int tab) throws Exception {
		login(teacher);
		MainTeacherActivity home = start(MainTeacherActivity.class);
		home.findViewById(tab).performClick();
		idle();
		return home;
	}

	/**
	 * Students page by 20, and the second page brings the total to 23.
	 */
	@Test
	public void studentsListAndPageOnPullUp() throws Exception {
		MainTeacherActivity home = openHome(TEACHER, R.id.tab_student);
		PullToRefreshListView list = shown(home, R.id.lv_student);
		waitForRows(list, 20);
		assertEquals("陈一 初一 数学", rows(list).get(0));
		pullUpAfterAFailedOne(list, 23);
	}

	@Test
	public void aPullUpAnsweredWithoutRowsAddsNone() throws Exception {
		// The added 17 messages and 9 contacts give each of the three tabs at least a full page of
		// 20, so each of them sends a pull-up.
		for (int i = 0; i < 17; i++) {
			server.table("messages").add(row("messages", "contactid", "3").deepCopy());
		}
		for (int i = 0; i < 9; i++) {
			server.table("contacts").add(row("contacts", "teacherid", "1").deepCopy());
		}
		MainTeacherActivity home = openHome(TEACHER, R.id.tab_student);
		// Each pair is a tab id and the id of the list that tab shows.
		int[][] tabs = { { R.id.tab_student, R.id.lv_student }, { R.id.tab_history, R.id.lv_history }, { R.id.tab_message, R.id.lv_message } };
		for (int[] tab : tabs) {
			home.findViewById(tab[0]).performClick();
			idle();
			PullToRefreshListView list = shown(home, tab[1]);
			waitForRows(list, 20);
			// A success answer with no data must leave the page as it was: 20 rows, none added.
			pullUpAnswered(list, 200, "{\"code\":1,\"detail\":\"\"}");
			assertEquals(20, rows(list).size());
		}
	}

	/**
	 * This teacher account has no students, so the empty label shows instead of rows.
	 */
	@Test
	public void aTeacherWithoutStudentsSeesTheEmptyLabel() throws Exception {
		MainTeacherActivity home = openHome("13900000004", R.id.tab_student);
		waitFor("the empty label", () -> shown(home, R.id.tv_empty).getVisibility() == View.VISIBLE);
	}

	/**
	 * The call history shows 11 rows, all on the first page. The first and last rows fix the
	 * order.
	 */
	@Test
	public void callHistoryListsTheParentsWhoCalled() throws Exception {
		MainTeacherActivity home = openHome(TEACHER, R.id.tab_history);
		PullToRefreshListView list = shown(home, R.id.lv_history);
		waitForRows(list, 11);
		assertTrue(rows(list).get(0), rows(list).get(0).startsWith("王妈妈 13800000001"));
		assertTrue(rows(list).get(10), rows(list).get(10).startsWith("刘爸爸 13800000005"));
	}

	@Test
	public void messagesDeleteAndTheAdministratorsOpensTheNotices() throws Exception {
		MainTeacherActivity home = openHome(TEACHER, R.id.tab_message);
		PullToRefreshListView list = shown(home, R.id.lv_message);
		waitForRows(list, 3);
		// Deleting row 1 removes the message with contact 2. Row 0 is kept, and tapping it opens
		// the notices.
		longPressDelete(list, 1);
		waitForRows(list, 2);
		assertNull(row("messages", "contactid", "2"));
		tapRow(list, 0);
		startNext(ActivityNotice.class);
	}

	@Test
	public void noticesListDeleteAndClearTheUnreadCount() throws Exception {
		for (int i = 0; i < 18; i++) {
			server.table("notices").add(row("notices", "noticeid", "6").deepCopy());
		}
		login(TEACHER);
		// The unread count is saved before the home starts, so its badge shows "2" from the start.
		CountUtils.saveNoticeUnReadCount(2);
		MainTeacherActivity home = start(MainTeacherActivity.class);
		TextView count = (TextView) home.findViewById(R.id.tv_notice_count);
		assertEquals(View.VISIBLE, count.getVisibility());
		assertEquals("2", count.getText().toString());

		ActivityNotice notices = start(ActivityNotice.class);
		PullToRefreshListView list = shown(notices, R.id.listview);
		waitForRows(list, 20);
		// Opening the notices clears the count, and the home's badge follows it to GONE.
		waitFor("the count cleared", () -> count.getVisibility() == View.GONE);
		pullUpAfterAFailedOne(list, 21);
		longPressDelete(list, 0);
		waitForRows(list, 20);
		// After paging to 21, deleting row 0 removes notice 4 and leaves 20.
		assertNull(row("notices", "noticeid", "4"));
	}

	/**
	 * No login is made here, so the request gets the expired-session detail. The screen is set up
	 * and destroyed while the server object's monitor is held, and the toast must still appear
	 * after the destroy.
	 */
	@Test
	public void noticesClosedBeforeTheAnswerStillShowTheServersDetail() throws Exception {
		synchronized (server) {
			Robolectric.buildActivity(ActivityNotice.class).setup().destroy();
		}
		waitFor("the server's detail", () -> "登录已失效，请重新登录".equals(toast()));
	}

	/**
	 * Both tabs get 18 copies so that each fills a page of 20. The contact tab starts selected
	 * with white text. After the switch, the apply tab turns white and the contact tab takes the
	 * title colour.
	 */
	@Test
	public void myBidsListContactsAndApplications() throws Exception {
		for (int i = 0; i < 18; i++) {
			server.table("contacts").add(row("contacts", "teacherid", "1").deepCopy());
			server.table("applies").add(row("applies", "applyid", "3").deepCopy());
		}
		MainTeacherActivity home = openHome(TEACHER, R.id.tab_student);
		home.findViewById(R.id.tv_mybid).performClick();
		TeacherMyBidActivity bids = startNext(TeacherMyBidActivity.class);
		TextView contactTab = (TextView) bids.findViewById(R.id.teacher_tv_contact);
		TextView applyTab = (TextView) bids.findViewById(R.id.teacher_tv_apply);
		int white = bids.getResources().getColor(R.color.white);
		assertEquals(white, contactTab.getCurrentTextColor());
		waitForRows(shown(bids, R.id.listview), 20);
		// Contacts reach 29 in total on the second page, and applications reach 21.
		pullUpAfterAFailedOne(shown(bids, R.id.listview), 29);

		applyTab.performClick();
		idle();
		PullToRefreshListView applies = shown(bids, R.id.listview);
		waitForRows(applies, 20);
		assertEquals("初二数学 周末上门 已通过 2026-12-01", rows(applies).get(0));
		pullUpAfterAFailedOne(applies, 21);
		assertEquals(white, applyTab.getCurrentTextColor());
		assertEquals(bids.getResources().getColor(R.color.title_default_bg), contactTab.getCurrentTextColor());
	}

	@Test
	public void offlineTheStudentsAndHistoryTabsSaySo() throws Exception {
		login(TEACHER);
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the network-state label shows on the students tab and again on
		// the history tab.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		MainTeacherActivity home = start(MainTeacherActivity.class);
		TextView students = shown(home, R.id.tv_netstate);
		assertEquals(View.VISIBLE, students.getVisibility());
		assertEquals("您未连接网络，请链接", students.getText().toString());
		home.findViewById(R.id.tab_history).performClick();
		idle();
		assertEquals("您未连接网络，请链接", ((TextView) shown(home, R.id.tv_netstate)).getText().toString());
	}
}
