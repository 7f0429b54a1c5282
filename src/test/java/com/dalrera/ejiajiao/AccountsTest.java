/*
 * Drives the account screens end to end against the stub server. It covers registration with a
 * texted code, log-in and the home each role opens, password reset, log-out and the mine page's
 * second log-in, then the plain rules for password hashing, phone and e-mail checks, and ages.
 * Screens are filled through their EditTexts and buttons are clicked, and every click idles the
 * main looper so posted work runs. Outcomes are read from toasts, the stub's tables, LoginUtils
 * and the activity the app starts next.
 */
package com.dalrera.ejiajiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrera.ejiajiao.activity.ForgetPwdActivity;
import com.dalrera.ejiajiao.activity.LoginActivity;
import com.dalrera.ejiajiao.activity.MainParentActivity;
import com.dalrera.ejiajiao.activity.MainTeacherActivity;
import com.dalrera.ejiajiao.activity.RegisterActivity;
import com.dalrera.ejiajiao.util.DESUtil;
import com.dalrera.ejiajiao.util.LoginUtils;
import com.dalrera.ejiajiao.util.MD5;
import com.dalrera.ejiajiao.util.StringUtils;
import com.dalrera.ejiajiao.util.UserUtils;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

public class AccountsTest extends AppTestBase {

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/**
	 * The idle after the click runs what the click posted on the main thread before the test
	 * looks.
	 */
	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	/** Asks for a code and returns the one the stub texted to the phone. */
	private String askCode(Activity screen, String phone) throws Exception {
		type(screen, R.id.nameEt, phone);
		click(screen, R.id.tv_getvericode);
		// The stub records each text it would send in its sms table. The code is read from there
		// because the backend makes it.
		waitFor("the SMS", () -> !server.table("sms").isEmpty());
		JsonObject sms = server.table("sms").get(0);
		assertEquals(phone, sms.get("phone").getAsString());
		// Every non-digit is stripped, so the code is whatever digits the text holds.
		return sms.get("text").getAsString().replaceAll("\\D", "");
	}

	@Test
	public void registerWithTheTextedCodeLogsInAndOpensTheParentHome() throws Exception {
		RegisterActivity register = start(RegisterActivity.class);
		// This phone is not among the stub's starting users, so registration can succeed.
		String code = askCode(register, "13700000009");
		TextView countDown = (TextView) register.findViewById(R.id.tv_getvericode);
		// Once a code is asked for, the button's text turns into a count-down.
		waitFor("the count-down", () -> countDown.getText().toString().endsWith("秒后重发"));
		type(register, R.id.et_verificationcode, code);
		type(register, R.id.pwdEt1, "secret");
		type(register, R.id.doublePwdEt1, "secret");
		click(register, R.id.registerTv);
		// Registration ends in a log-in. The stub keeps the password as the same 16-digit hash the
		// app computes.
		waitFor("the log-in", () -> LoginUtils.getInstance().getAccount() != null);
		assertEquals(MD5.calcMD5("secret", MD5.EncryptLength.EL_16), row("users", "name", "13700000009").get("pwd").getAsString());
		assertEquals(0, LoginUtils.getInstance().getAccount().getRole());
		// A newly registered user has role 0, and the app opens the parent home.
		startNext(MainParentActivity.class);
	}

	@Test
	public void registerRefusesWithItsMessages() throws Exception {
		RegisterActivity register = start(RegisterActivity.class);
		// Five digits fail the phone rule both when asking for a code and when registering. Each
		// check runs before any request, and its toast names the first rule broken.
		type(register, R.id.nameEt, "12345");
		click(register, R.id.tv_getvericode);
		assertEquals("手机号为空或格式不正确", toast());
		click(register, R.id.registerTv);
		assertEquals("手机号码不正确", toast());
		type(register, R.id.nameEt, "");
		click(register, R.id.registerTv);
		assertEquals("用户名不能为空", toast());

		String code = askCode(register, PARENT);
		type(register, R.id.et_verificationcode, "12345");
		click(register, R.id.registerTv);
		assertEquals("验证码不正确", toast());
		type(register, R.id.et_verificationcode, code);
		// img_receive toggles acceptance of the licence. This click clears it, and the one below
		// sets it again.
		click(register, R.id.img_receive);
		click(register, R.id.registerTv);
		assertEquals("接受软件许可及服务协议才可以注册", toast());
		click(register, R.id.img_receive);
		type(register, R.id.pwdEt1, "secret");
		type(register, R.id.doublePwdEt1, "other");
		click(register, R.id.registerTv);
		assertEquals("输入密码不一致", toast());
		type(register, R.id.doublePwdEt1, "secret");
		click(register, R.id.registerTv);
		// PARENT is already a user, so the server refuses the name.
		waitFor("the refusal", () -> "该用户名已被注册".equals(toast()));
		// The server takes only the code it texted to the phone that registers.
		type(register, R.id.nameEt, "13700000009");
		click(register, R.id.registerTv);
		waitFor("the code refused", () -> "验证码不正确".equals(toast()));
		// Neither the stub's users nor the local account gained anything from the refused
		// attempts.
		assertNull(row("users", "name", "13700000009"));
		assertNull(LoginUtils.getInstance().getAccount());
	}

	@Test
	public void aClosedRegisterScreenHearsNoLaterLogIn() throws Exception {
		// The register screen is set up and destroyed at once. The failed log-in that follows must
		// start no activity, which shows the destroyed screen no longer hears LoginUtils.
		Robolectric.buildActivity(RegisterActivity.class).setup().destroy();
		assertEquals("0 用户名或密码错误", tryLogin(PARENT, "wrong"));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void loginOpensTheHomeOfTheRole() throws Exception {
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.et_username, PARENT);
		type(login, R.id.et_password, "wrong");
		click(login, R.id.tv_login);
		// The server refuses the wrong password, and the screen shows that as a toast.
		waitFor("the refusal", () -> "用户名或密码错误".equals(toast()));
		type(login, R.id.et_password, PASSWORD);
		click(login, R.id.tv_login);
		// The login screen finishes itself once the log-in succeeds and the parent home is
		// started.
		waitFor("the parent home", login::isFinishing);
		startNext(MainParentActivity.class);

		login = start(LoginActivity.class);
		// The new screen is filled in with the last user name that logged in.
		assertEquals(PARENT, ((EditText) login.findViewById(R.id.et_username)).getText().toString());
		type(login, R.id.et_username, TEACHER);
		type(login, R.id.et_password, PASSWORD);
		click(login, R.id.tv_login);
		waitFor("the teacher home", login::isFinishing);
		startNext(MainTeacherActivity.class);
		// The teacher has role 1 and gets the teacher home.
		assertEquals(1, LoginUtils.getInstance().getAccount().getRole());
	}

	@Test
	public void loginRefusesEmptyFields() {
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.tv_login);
		// With both fields empty, the screen refuses before sending any request.
		assertEquals("用户名和密码不能为空", toast());
	}

	@Test
	public void resetThePasswordWithATextedCode() throws Exception {
		ForgetPwdActivity forget = start(ForgetPwdActivity.class);
		// The code was texted to PARENT.
		type(forget, R.id.et_verificationcode, askCode(forget, PARENT));
		type(forget, R.id.pwdEt1, "newpass");
		type(forget, R.id.doublePwdEt1, "newpass");
		type(forget, R.id.nameEt, TEACHER);
		click(forget, R.id.tv_submit);
		// Submitting it for TEACHER is refused, and the teacher's password stays as it was.
		waitFor("the code refused", () -> "验证码不正确".equals(toast()));
		assertEquals("100 登录成功", tryLogin(TEACHER, PASSWORD));
		type(forget, R.id.nameEt, PARENT);
		click(forget, R.id.tv_submit);
		waitFor("the reset", forget::isFinishing);
		assertEquals("修改密码成功", toast());

		// After the reset the old password fails and the new one logs in.
		assertEquals("0 用户名或密码错误", tryLogin(PARENT, PASSWORD));
		assertEquals("100 登录成功", tryLogin(PARENT, "newpass"));
	}

	@Test
	public void logoutFromTheMinePageClearsTheAccount() throws Exception {
		login(TEACHER);
		MainTeacherActivity home = start(MainTeacherActivity.class);
		click(home, R.id.tab_mine);
		// rl_cancel asks through the app's CustomDialog, and its negative button confirms the
		// log-out here.
		click(home, R.id.rl_cancel);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.btn_dialog_negative).performClick();
		assertNull(LoginUtils.getInstance().getAccount());
		assertNull(UserUtils.getInstance().getUser());
		// The home finishes and starts the parent home, which shows the prompt for a user who is
		// not logged in.
		assertTrue(home.isFinishing());
		MainParentActivity parent = startNext(MainParentActivity.class);
		assertEquals("您尚未登录，点击", ((TextView) parent.findViewById(R.id.tv_empty)).getText().toString());
	}

	@Test
	public void theMinePageLogsInAgainWithTheStoredUser() throws Exception {
		login(TEACHER);
		String before = UserUtils.getInstance().getSessionId();
		MainTeacherActivity home = start(MainTeacherActivity.class);
		click(home, R.id.tab_mine);
		// Opening the mine tab logs in again with the stored user, so the stub hands out a new
		// session id. The test waits until it differs from the old one.
		waitFor("a new session", () -> !before.equals(UserUtils.getInstance().getSessionId()));
	}

	@Test
	public void passwordAndFormRules() {
		// Fixed expectations for the password hash and for the DESUtil round trip. Decrypting must
		// give the input back, and the encrypted bytes must differ from it.
		assertEquals("49ba59abbe56e057", MD5.calcMD5("123456", MD5.EncryptLength.EL_16));
		assertEquals("49ba59abbe56e057", DESUtil.decrypt(DESUtil.encrypt("49ba59abbe56e057")));
		assertNotEquals("49ba59abbe56e057", new String(DESUtil.encrypt("49ba59abbe56e057")));

		assertTrue(StringUtils.isLegalPhoneNum("13800000001"));
		assertFalse(StringUtils.isLegalPhoneNum("23800000001"));
		assertFalse(StringUtils.isLegalPhoneNum("1380000000"));
		assertFalse(StringUtils.isLegalPhoneNum("138000000012"));
		assertTrue(StringUtils.isLegalEMailAddr("li.ming@school.edu.cn"));
		assertFalse(StringUtils.isLegalEMailAddr("li.ming@school"));
		assertFalse(StringUtils.isLegalEMailAddr("li ming@school.cn"));

		Calendar today = Calendar.getInstance();
		int year = today.get(Calendar.YEAR);
		// Calendar months are zero-based, hence the +1 to match the parser's M.
		String birthdayToday = (year - 30) + "-" + (today.get(Calendar.MONTH) + 1) + "-" + today.get(Calendar.DAY_OF_MONTH);
		assertEquals(30, StringUtils.getAge(birthdayToday));
		today.add(Calendar.DAY_OF_MONTH, 1);
		String birthdayTomorrow = (year - 30) + "-" + (today.get(Calendar.MONTH) + 1) + "-" + today.get(Calendar.DAY_OF_MONTH);
		// Adding a day can cross into the next year. On the last day of a year, the
		// birthday-tomorrow string is the first day of a year whose birthday has already passed,
		// so the age is 30; otherwise it is 29.
		assertEquals(today.get(Calendar.YEAR) == year ? 29 : 30, StringUtils.getAge(birthdayTomorrow));
		// An empty string and a date with month 13 both fail the strict parse and give 0.
		assertEquals(0, StringUtils.getAge(""));
		assertEquals(0, StringUtils.getAge("1990-13-40"));
	}
}
