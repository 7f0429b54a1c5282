/*
 * Drives the teacher's profile screens through Robolectric against the test server. The tests
 * cover editing basic info, uploading an avatar by album pick and crop, uploading three
 * certificate photos, and choosing teaching info with the pickers. Each test opens a screen with
 * start or startNext and works its views by id through the small helpers here. A finished child
 * screen is handed back with returnResult. Each test then checks three places: the screen, the
 * server's row read with row, and the local stores (TeacherBasicDao, Account2Dao, LoginUtils).
 * Saves and uploads are not checked at once but awaited with waitFor on a condition, such as the
 * screen finishing or a column filling.
 */
package com.dalrera.ejiajiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrera.ejiajiao.activity.EditAddressActivity;
import com.dalrera.ejiajiao.activity.EditSexActivity;
import com.dalrera.ejiajiao.activity.EditTeacherCertificatesInfoActivity;
import com.dalrera.ejiajiao.activity.InputOneItemActivity;
import com.dalrera.ejiajiao.activity.MainTeacherActivity;
import com.dalrera.ejiajiao.activity.SelectAgeActivity;
import com.dalrera.ejiajiao.activity.SelectGradeActivity;
import com.dalrera.ejiajiao.activity.SelectTimeActivity;
import com.dalrera.ejiajiao.activity.SelectWayActivity;
import com.dalrera.ejiajiao.activity.TeacherBasicActivity;
import com.dalrera.ejiajiao.activity.TeacherTeachInfoActivity;
import com.dalrera.ejiajiao.bean.TeacherPapers;
import com.dalrera.ejiajiao.bean.TeacherTeachinfo;
import com.dalrera.ejiajiao.dao.Account2Dao;
import com.dalrera.ejiajiao.dao.TeacherBasicDao;
import com.dalrera.ejiajiao.db.DatabaseHelper;
import com.dalrera.ejiajiao.util.LoginUtils;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.CountDownLatch;

/**
 * Screen starting, idling, toasts, server rows and the shared server object all come from
 * AppTestBase; the avatar test synchronizes on that server object to hold the upload back for a
 * while.
 */
public class TeacherProfileTest extends AppTestBase {

	/**
	 * Reads a view's text by id; the view must be a TextView in the screen's layout, or the cast
	 * or the null from findViewById fails the test.
	 */
	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * Clicks and then idles, so callers never call idle() themselves after a click.
	 */
	private static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
		idle();
	}

	/** Types into an input screen and presses 确定; returns the refusal shown, or null when it closed. */
	private static String type(InputOneItemActivity input, String value) {
		((TextView) input.findViewById(R.id.inputOneEt)).setText(value);
		click(input, R.id.inputOneOkTv);
		// isFinishing() is true once the input screen accepted the value and closed; otherwise the
		// same screen stays open and can be typed into again, as the name and email steps do after
		// a refusal.
		return input.isFinishing() ? null : toast();
	}

	/**
	 * Fetches a file the server publishes under /i/ and returns all its bytes; the certificate
	 * test uses it to prove an uploaded photo is really stored, not only named in the row.
	 */
	private byte[] served(String path) throws Exception {
		try (InputStream in = new URL(Consts.SERVER_URL + "/i/" + path).openStream()) {
			return in.readAllBytes();
		}
	}

	@Test
	public void basicInfoIsEditedAndSavedOnTheServerAndLocallyAndTheMineHeaderShowsIt() throws Exception {
		// Mine is opened first; the values asserted next are the teacher's data before any edit,
		// and each later step changes one of them.
		openTeacherMine();
		TeacherBasicActivity basic = start(TeacherBasicActivity.class);
		assertEquals("李明", text(basic, R.id.tv_truename));
		assertEquals("李老师", text(basic, R.id.tv_teacher_nickname));
		assertEquals("13900000002", text(basic, R.id.tv_teacher_phone));
		assertEquals("男", text(basic, R.id.tv_teacher_sex));
		assertEquals("1990-3-5", text(basic, R.id.tv_teacher_birth));
		assertEquals("海淀区中关村大街27号楼", text(basic, R.id.tv_teacher_teachplace));
		click(basic, R.id.rl_teacher_phone);
		// The phone row only refuses with a toast; no input screen is opened for it.
		assertEquals("手机号码不能修改！", toast());

		click(basic, R.id.rl_teacher_truename);
		InputOneItemActivity input = startNext(InputOneItemActivity.class);
		assertEquals("李明", text(input, R.id.inputOneEt));
		// An empty value is refused and the input stays open; the next call on the same screen is
		// accepted and returns null.
		assertEquals("请填写内容", type(input, ""));
		assertEquals(null, type(input, "李明明"));
		returnResult(basic, input);
		assertEquals("李明明", text(basic, R.id.tv_truename));
		click(basic, R.id.rl_teacher_nickname);
		input = startNext(InputOneItemActivity.class);
		type(input, "明老师");
		returnResult(basic, input);

		click(basic, R.id.rl_teacher_birth);
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from 0, so (1991, 4, 6) is 6 May and shows as 1991-5-6: month 4
		// + 1 = 5, with no zero padding.
		date.updateDate(1991, 4, 6);
		date.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("1991-5-6", text(basic, R.id.tv_teacher_birth));
		// The new date is already in the local store right after the dialog, before the save
		// button is pressed.
		TeacherBasicDao stored = new TeacherBasicDao(DatabaseHelper.getDatabaseHelper().getTeacherBasicDao());
		assertEquals("1991-5-6", stored.getTeacherBasic().getBirthdate());

		click(basic, R.id.rl_teacher_email);
		input = startNext(InputOneItemActivity.class);
		// A value without @ is refused with the format message.
		assertEquals("邮箱格式不正确", type(input, "liming"));
		assertEquals(null, type(input, "liming@school.cn"));
		returnResult(basic, input);
		click(basic, R.id.rl_teacher_sex);
		EditSexActivity sex = startNext(EditSexActivity.class);
		assertEquals("性别", text(sex, R.id.tv_title));
		click(sex, R.id.tv_female);
		returnResult(basic, sex);
		assertEquals("女", text(basic, R.id.tv_teacher_sex));

		click(basic, R.id.rl_teacher_teachplace);
		EditAddressActivity address = startNext(EditAddressActivity.class);
		// The address screen is filled from the current address and only the street changes, so
		// the row becomes district + new street + building: 海淀区 + 学院路 + 27号楼.
		assertEquals("27号楼", text(address, R.id.et_building));
		((TextView) address.findViewById(R.id.et_street)).setText("学院路");
		click(address, R.id.tv_save);
		returnResult(basic, address);
		assertEquals("海淀区学院路27号楼", text(basic, R.id.tv_teacher_teachplace));

		// The next button sends the save; the screen finishing is taken as its end, after which
		// the server and local rows are read.
		click(basic, R.id.btn_toteacher_next);
		waitFor("the save", basic::isFinishing);
		JsonObject teacher = row("teachers", "teacherid", "1");
		assertEquals("李明明", teacher.get("trueName").getAsString());
		assertEquals("明老师", teacher.get("nickName").getAsString());
		assertEquals("liming@school.cn", teacher.get("email").getAsString());
		// Choosing 女 earlier is stored as gender 2 on the server and locally; auditstatus 0 is
		// checked just after this save.
		assertEquals("2", teacher.get("gender").getAsString());
		assertEquals("1991-5-6", teacher.get("birthDate").getAsString());
		assertEquals("0", teacher.get("auditstatus").getAsString());
		assertEquals("李明明", stored.getTeacherBasic().getTrueName());
		assertEquals("明老师", stored.getTeacherBasic().getNickname());
		assertEquals("liming@school.cn", stored.getTeacherBasic().getEmail());
		assertEquals("2", stored.getTeacherBasic().getGender());
		assertEquals("学院路", stored.getTeacherBasic().getStreet());

		// Opening Mine again shows the saved nickname and the female icon, read from the
		// background drawable of tv_age.
		MainTeacherActivity home = openTeacherMine();
		assertEquals("明老师", ((TextView) shown(home, R.id.tv_name)).getText().toString());
		assertEquals(R.drawable.profile_icon_female, shadowOf(shown(home, R.id.tv_age).getBackground()).getCreatedFromResId());
	}

	@Test
	public void anAlbumPickAndCropUploadsTheAvatarWhichTheMineHeaderShows() throws Exception {
		MainTeacherActivity home = openTeacherMine();
		ImageView avatar = shown(home, R.id.user_avatar);
		// This time the profile is reached from the Mine header, so after back the result goes to
		// home and its avatar can be checked.
		shown(home, R.id.rl_mine).performClick();
		idle();
		TeacherBasicActivity basic = startNext(TeacherBasicActivity.class);
		click(basic, R.id.rl_teacher_avator);
		// The negative button of the avatar dialog is the album choice: the next started intent is
		// ACTION_PICK.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		Intent pick = shadowOf(basic).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Handing back a picked image URI makes the screen start a crop intent, asserted next.
		shadowOf(basic).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = shadowOf(basic).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop result carries this 140×140 bitmap in the data extra.
		Bitmap photo = Bitmap.createBitmap(140, 140, Bitmap.Config.ARGB_8888);
		// The server is held up for 3 s; the screen goes on meanwhile.
		CountDownLatch held = new CountDownLatch(1);
		new Thread(() -> {
			synchronized (server) {
				held.countDown();
				try {
					Thread.sleep(3000);
				} catch (InterruptedException e) {
				}
			}
		}).start();
		// The latch makes sure the thread holds the server's lock before the crop result arrives;
		// without it the result could be handled before the hold began and the timing check would
		// prove nothing.
		held.await();
		long before = System.currentTimeMillis();
		shadowOf(basic).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		// 2000 ms is below the 3000 ms hold, so handling the crop result must return without
		// waiting for the upload.
		assertTrue(System.currentTimeMillis() - before < 2000);
		// The avatar column is on the users row (userid 2), not on the teachers row (teacherid 1).
		waitFor("the upload", () -> !row("users", "userid", "2").get("userlogo_small").getAsString().isEmpty());

		String logo = row("users", "userid", "2").get("userlogo_small").getAsString();
		assertTrue(logo, logo.startsWith("Data/userlogo/"));
		// Locally the avatar is stored as a full address: SERVER_URL + /i/ + the server's relative
		// path.
		String address = Consts.SERVER_URL + "/i/" + logo;
		TeacherBasicDao stored = new TeacherBasicDao(DatabaseHelper.getDatabaseHelper().getTeacherBasicDao());
		waitFor("the stored address", () -> address.equals(stored.getTeacherBasic().getUserlogo_small()));
		ImageView own = basic.findViewById(R.id.img_teacher_avator);
		// In Robolectric a drawable not created from a resource reports -1, so this waits for the
		// loaded picture to replace the app's default drawable.
		waitFor("the uploaded picture on 个人信息", () -> shadowOf(own.getDrawable()).getCreatedFromResId() == -1);
		// The logged-in account gets the same address.
		waitFor("the log-in after the upload", () -> address.equals(LoginUtils.getInstance().getAccount().getUserlogo_small()));
		click(basic, R.id.btn_toteacher_back);
		// Back on home, the header avatar must also change from the app's drawable to the uploaded
		// picture.
		returnResult(home, basic);
		waitFor("the uploaded picture, not a drawable of the app's", () -> shadowOf(avatar.getDrawable()).getCreatedFromResId() == -1);
	}

	@Test
	public void threeCertificatePhotosUpload() throws Exception {
		openTeacherMine();
		// A real 20×20 JPEG in the cache directory is what each pick returns, so the screen has a
		// file to read and upload.
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// Storage is reported mounted, so the absence of idcard.jpg checked after the picks cannot
		// be put down to missing storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		EditTeacherCertificatesInfoActivity papers = start(EditTeacherCertificatesInfoActivity.class);
		// Each photo view opens a popup whose pick button starts ACTION_PICK; the same file is
		// returned for all three.
		for (int photo : new int[] { R.id.idcardIv, R.id.studentcardIv, R.id.graduationCardIv }) {
			click(papers, photo);
			View window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
			window.findViewById(R.id.btn_pick_photo).performClick();
			Intent pick = shadowOf(papers).getNextStartedActivity();
			assertEquals(Intent.ACTION_PICK, pick.getAction());
			shadowOf(papers).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		}
		assertFalse(new File(Environment.getExternalStorageDirectory(), "idcard.jpg").exists());
		click(papers, R.id.editTeacherCertificatesInfoOkTv);
		waitFor("the upload", papers::isFinishing);
		// The toast is read only after the screen finished, which is taken as the end of the
		// upload.
		assertEquals("上传成功！", toast());
		JsonObject row = row("papers", "teacherid", "1");
		// The server names each file as teacherid, underscore, kind: 1_idcard.jpg,
		// 1_studentcard.jpg, and 1_GraduationCard.jpg with its capitals.
		assertEquals("data/papers/1_idcard.jpg", row.get("id_card").getAsString());
		assertEquals("data/papers/1_studentcard.jpg", row.get("student_card").getAsString());
		assertEquals("data/papers/1_GraduationCard.jpg", row.get("graduation_card").getAsString());
		assertTrue(served("data/papers/1_GraduationCard.jpg").length > 0);
		// Account2Dao's account gets the new paper paths as well.
		TeacherPapers stored = Account2Dao.getInstance().getAccount2().getTeacher_papers();
		assertEquals("data/papers/1_studentcard.jpg", stored.student_card);
	}

	private static void pickRow(Activity picker, int list, int position) {
		((ListView) picker.findViewById(list)).performItemClick(null, position, position);
		idle();
	}

	/**
	 * Row count of the list's adapter, used to check how many choices a picker offers.
	 */
	private static int count(Activity picker, int list) {
		return ((ListView) picker.findViewById(list)).getAdapter().getCount();
	}

	@Test
	public void eachPickerReturnsItsChoiceAndSavingStoresThem() throws Exception {
		openTeacherMine();
		TeacherTeachInfoActivity info = start(TeacherTeachInfoActivity.class);
		assertEquals("初中 数学", text(info, R.id.tv_grade));

		click(info, R.id.rl_grade);
		SelectGradeActivity grade = startNext(SelectGradeActivity.class);
		// Picking stage 1 of 3 swaps to the subject list inside the same screen, titled 科目, with 5
		// subjects.
		assertEquals(3, count(grade, R.id.lv_school_stage));
		pickRow(grade, R.id.lv_school_stage, 1);
		assertEquals("科目", text(grade, R.id.tv_title));
		assertEquals(5, count(grade, R.id.subject_stage));
		// Back from the subjects returns to the stage list in the same screen; the screen does not
		// finish.
		grade.onBackPressed();
		assertEquals("年级", text(grade, R.id.tv_title));
		assertEquals(View.VISIBLE, grade.findViewById(R.id.school_stage_layout).getVisibility());
		// Stage 2 then subject 5 gives 高中 生物; the screen returns only after a subject is picked.
		pickRow(grade, R.id.lv_school_stage, 2);
		pickRow(grade, R.id.subject_stage, 5);
		returnResult(info, grade);
		assertEquals("高中 生物", text(info, R.id.tv_grade));

		click(info, R.id.rl_time);
		SelectTimeActivity time = startNext(SelectTimeActivity.class);
		// Of four times, row 3 is 寒暑假; of three ways, row 2 is 在线授课.
		assertEquals(4, count(time, R.id.listview));
		pickRow(time, R.id.listview, 3);
		returnResult(info, time);
		click(info, R.id.rl_way);
		SelectWayActivity way = startNext(SelectWayActivity.class);
		assertEquals(3, count(way, R.id.listview));
		pickRow(way, R.id.listview, 2);
		returnResult(info, way);
		click(info, R.id.rl_age);
		SelectAgeActivity age = startNext(SelectAgeActivity.class);
		pickRow(age, R.id.lv_age, 30);
		// The age picker finishes with result code 2, not RESULT_OK, yet its choice (row 30, 不限)
		// still reaches the info screen.
		assertEquals(2, shadowOf(age).getResultCode());
		returnResult(info, age);
		click(info, R.id.rl_price);
		InputOneItemActivity price = startNext(InputOneItemActivity.class);
		// The price input is filled with the current price, 120.
		assertEquals("120", text(price, R.id.inputOneEt));
		type(price, "150");
		returnResult(info, price);
		assertEquals("寒暑假", text(info, R.id.tv_time));
		assertEquals("在线授课", text(info, R.id.tv_way));
		assertEquals("不限", text(info, R.id.tv_age));
		assertEquals("150", text(info, R.id.tv_price));

		click(info, R.id.tv_save);
		waitFor("the save", info::isFinishing);
		// Saving hands RESULT_OK back to the caller; the server row and Account2Dao are checked
		// after that.
		assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
		JsonObject saved = row("teachinfo", "teacherid", "1");
		assertEquals("高中", saved.get("schoolstage").getAsString());
		assertEquals("生物", saved.get("subject").getAsString());
		assertEquals("不限", saved.get("age").getAsString());
		TeacherTeachinfo stored = Account2Dao.getInstance().getAccount2().getTeacher_teachinfo();
		assertEquals("在线授课", stored.getWay());
		assertEquals("150", stored.getPrice());
	}

	@Test
	public void backOnTheStagesClosesTheGradePickerWithoutAResult() {
		// Started alone, without opening Mine first.
		SelectGradeActivity grade = start(SelectGradeActivity.class);
		grade.onBackPressed();
		assertTrue(grade.isFinishing());
		// Back on the stage list finishes with RESULT_CANCELED, unlike back on the subjects, which
		// keeps the screen open.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(grade).getResultCode());
	}
}
