/*
 * Covers the teacher's "mine" tab: the header, the audit row, each row's target screen, update
 * checks, the contact dialog, the identity switch and the message switch. Most tests start from
 * openTeacherMine. click presses a view and idles, so the work that press triggers has run before
 * any assertion. Teacher profile data comes through Account2Dao once the server's answer is
 * stored, so tests wait for it before reading.
 */
package com.dalrera.ejiajiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrera.ejiajiao.activity.EditTeacherCertificatesInfoActivity;
import com.dalrera.ejiajiao.activity.FeedbackActivity;
import com.dalrera.ejiajiao.activity.ForgetPwdActivity;
import com.dalrera.ejiajiao.activity.HelpActivity;
import com.dalrera.ejiajiao.activity.MainParentActivity;
import com.dalrera.ejiajiao.activity.MainTeacherActivity;
import com.dalrera.ejiajiao.activity.TeacherBasicActivity;
import com.dalrera.ejiajiao.activity.TeacherTeachInfoActivity;
import com.dalrera.ejiajiao.activity.UserCommentActivity;
import com.dalrera.ejiajiao.dao.Account2Dao;
import com.dalrera.ejiajiao.util.CountUtils;
import com.dalrera.ejiajiao.util.StringUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class TeacherMineTest extends AppTestBase {

	/**
	 * idle after the click lets started screens, dialogs and requests settle before the next
	 * check.
	 */
	private static void click(Activity screen, int id) {
		shown(screen, id).performClick();
		idle();
	}

	/**
	 * The audit row stays hidden until the teacher's profile is stored. Pausing and resuming the
	 * home then shows it with the stored status, and tapping it shows that status as a toast.
	 */
	@Test
	public void theHeaderShowsTheAccountAndTheAuditRowTheStoredStatus() throws Exception {
		// The relative id_card path is set on the server before the log-in, so the stored profile
		// holds it with the server prefix added.
		row("papers", "teacherid", "1").addProperty("id_card", "data/papers/1_idcard.jpg");
		login(TEACHER);
		// A controller is kept so that the same home can be paused and resumed later.
		ActivityController<MainTeacherActivity> controller = Robolectric.buildActivity(MainTeacherActivity.class).setup();
		MainTeacherActivity home = controller.get();
		home.findViewById(R.id.tab_mine).performClick();
		idle();
		assertEquals("李老师", ((TextView) shown(home, R.id.tv_name)).getText().toString());
		TextView age = shown(home, R.id.tv_age);
		// The age shown is computed from the birthday by StringUtils.getAge, so the expected value
		// changes with the current date.
		assertEquals(String.valueOf(StringUtils.getAge("1990-3-5")), age.getText().toString());
		assertEquals(R.drawable.profile_icon_male, shadowOf(age.getBackground()).getCreatedFromResId());
		assertEquals(View.GONE, shown(home, R.id.rl_teacher_check).getVisibility());

		waitFor("the teacher's profile", () -> Account2Dao.getInstance().getAccount2() != null);
		// The stored path becomes SERVER_URL + "/i/" + the server's path, e.g.
		// "data/papers/1_idcard.jpg" becomes SERVER_URL + "/i/data/papers/1_idcard.jpg".
		assertEquals(Consts.SERVER_URL + "/i/data/papers/1_idcard.jpg", Account2Dao.getInstance().getAccount2().getTeacher_papers().id_card);
		// The audit text appears only after a resume, so the stored status is read on resume
		// rather than when the answer arrives.
		controller.pause().resume();
		idle();
		assertEquals("教师身份正在审核,点击查看审核状态", ((TextView) shown(home, R.id.tv_teacher_check)).getText().toString());
		click(home, R.id.rl_teacher_check);
		assertEquals("资料已提交，等待审核", toast());
	}

	@Test
	public void eachRowOpensItsScreen() throws Exception {
		MainTeacherActivity home = openTeacherMine();
		// Each pair is a row id and the screen class it opens. Both the header row and the basic
		// row open TeacherBasicActivity.
		Object[][] rows = { { R.id.rl_mine, TeacherBasicActivity.class }, { R.id.rl_teacher_basic, TeacherBasicActivity.class },
				{ R.id.rl_teach_info, TeacherTeachInfoActivity.class }, { R.id.rl_papers, EditTeacherCertificatesInfoActivity.class },
				{ R.id.rl_changepsd, ForgetPwdActivity.class }, { R.id.rl_comment, UserCommentActivity.class } };
		for (Object[] row : rows) {
			click(home, (Integer) row[0]);
			Intent next = shadowOf(home).getNextStartedActivity();
			assertEquals(((Class<?>) row[1]).getName(), next.getComponent().getClassName());
		}
		// Feedback and about are started in full so that their back buttons can be checked to
		// finish them.
		click(home, R.id.rl_feedback);
		FeedbackActivity feedback = startNext(FeedbackActivity.class);
		feedback.findViewById(R.id.feedbackBackTv).performClick();
		assertTrue(feedback.isFinishing());
		click(home, R.id.rl_about);
		HelpActivity about = startNext(HelpActivity.class);
		about.findViewById(R.id.helpBackTv).performClick();
		assertTrue(about.isFinishing());
	}

	@Test
	public void userCommentsListTheTeachersCommentsByPage() throws Exception {
		MainTeacherActivity home = openTeacherMine();
		click(home, R.id.rl_comment);
		UserCommentActivity comments = startNext(UserCommentActivity.class);
		waitForRows(shown(comments, R.id.list), 20);
		pullUpAfterAFailedOne(shown(comments, R.id.list), 22);
	}

	/**
	 * With the teacher's papers removed from the server, the rest of the profile is still stored
	 * and the papers screen still starts.
	 */
	@Test
	public void aTeacherWithoutPapersOrTeachInfoHasTheRestStoredAndOpensThePapers() throws Exception {
		server.table("papers").remove(row("papers", "teacherid", "3"));
		login("13900000004");
		MainTeacherActivity home = start(MainTeacherActivity.class);
		home.findViewById(R.id.tab_mine).performClick();
		idle();
		waitFor("the teacher's profile", () -> Account2Dao.getInstance().getAccount2() != null);
		assertEquals("赵老师", Account2Dao.getInstance().getAccount2().getTeacher_basic().getNickname());
		// Starting the papers screen with no papers stored must not fail.
		start(EditTeacherCertificatesInfoActivity.class);
	}

	/**
	 * The installed version reads "1.0". A server version of "1.1" opens a dialog whose positive
	 * button starts a view intent on the download address. Setting it back to "1.0" gives the
	 * up-to-date toast.
	 */
	@Test
	public void checkUpdateOffersANewerVersionOrSaysItIsTheNewest() throws Exception {
		MainTeacherActivity home = openTeacherMine();
		assertEquals("1.0", ((TextView) shown(home, R.id.tv_checkupdateOfCount)).getText().toString());
		// The version row is changed on the server between the two checks, so each click sends a
		// new request.
		server.table("version").get(0).addProperty("version", "1.1");
		click(home, R.id.rl_checkupdate);
		waitFor("the dialog", () -> ShadowDialog.getLatestDialog() != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("发现新版本 1.1", ((TextView) dialog.findViewById(R.id.tv_dialog_title)).getText().toString());
		assertEquals("修复已知问题", ((TextView) dialog.findViewById(R.id.tv_dialog_message)).getText().toString());
		dialog.findViewById(R.id.btn_dialog_positive).performClick();
		Intent download = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("http://localhost:8080/i/ejiajiao.apk", download.getDataString());

		server.table("version").get(0).addProperty("version", "1.0");
		click(home, R.id.rl_checkupdate);
		waitFor("the toast", () -> "当前已是最新版本".equals(toast()));
	}

	@Test
	public void contactCopiesTheQqNumber() throws Exception {
		MainTeacherActivity home = openTeacherMine();
		click(home, R.id.rl_contact);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("复制", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		// The negative button is the copy button, and it puts the number on the clipboard.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		ClipboardManager clipboard = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("800012345", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}

	/**
	 * The switch is confirmed with the dialog's negative button. The parent home starts and stays
	 * open while the teacher home finishes. No receiver is left for the notice-count action.
	 */
	@Test
	public void identitySwitchOpensTheParentHomeAndClosesThisOne() throws Exception {
		MainTeacherActivity home = openTeacherMine();
		click(home, R.id.rl_identityswitch);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_negative).performClick();
		assertFalse(startNext(MainParentActivity.class).isFinishing());
		assertTrue(home.isFinishing());
		// No receiver should remain for the notice-count broadcast once the teacher home has
		// finished.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication())
				.getReceiversForIntent(new Intent(CountUtils.ACTION_NOTICE_COUNT)).isEmpty());
	}

	/**
	 * Pressing the switch moves its knob to the left edge by setting the left-align rule and
	 * clearing the right one (rule value 0).
	 */
	@Test
	public void theMessageSwitchMovesToTheLeft() throws Exception {
		MainTeacherActivity home = openTeacherMine();
		View knob = shown(home, R.id.img_switch);
		click(home, R.id.img_switch);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) knob.getLayoutParams();
		assertEquals(RelativeLayout.TRUE, params.getRule(RelativeLayout.ALIGN_PARENT_LEFT));
		assertEquals(0, params.getRule(RelativeLayout.ALIGN_PARENT_RIGHT));
	}
}
