/*
 * Opens the teacher details screen with the extras the follow list sends, then checks the detail
 * fields, the comments tab and its paging, adding a comment, and the route map. open logs in as
 * the parent before starting the screen. openDetails also waits until the scroll view becomes
 * visible, which happens only once the server's details have been applied. The map tests read the
 * markers and the map status from the map view of the screen that is started next.
 */
package com.dalrera.ejiajiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.dalrera.ejiajiao.activity.ParentAddCommentActivity;
import com.dalrera.ejiajiao.activity.TeacherDetailMapActivity;
import com.dalrera.ejiajiao.activity.TeacherDetailsActivity;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class TeacherDetailsTest extends AppTestBase {

	/** Opens a teacher as the follow page does. */
	private TeacherDetailsActivity open(String teacherid, String nickName) throws Exception {
		// A parent account has to be stored before the screen starts, because its requests are
		// made at start.
		login(PARENT);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeacherDetailsActivity.class);
		intent.putExtra("teacherid", teacherid);
		intent.putExtra("teacher_userid", "2");
		intent.putExtra("phoneno", "13900000002");
		intent.putExtra("teacherName", nickName);
		intent.putExtra("teacherSmallLogo", "");
		return start(TeacherDetailsActivity.class, intent);
	}

	private static String text(TeacherDetailsActivity screen, int id) {
		return ((TextView) shown(screen, id)).getText().toString();
	}

	/**
	 * The nickname passed here is not checked; callers care only about the loaded details.
	 */
	private TeacherDetailsActivity openDetails(String teacherid) throws Exception {
		TeacherDetailsActivity screen = open(teacherid, "老师");
		waitFor("the details", () -> shown(screen, R.id.scrollview).getVisibility() == View.VISIBLE);
		return screen;
	}

	@Test
	public void detailsShowTheServersDataForTheTeacher() throws Exception {
		TeacherDetailsActivity screen = open("1", "李老师");
		// The title comes from the intent extra and is checked before waiting, so it must not
		// depend on the server's answer.
		assertEquals("李老师", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
		waitFor("the details", () -> shown(screen, R.id.scrollview).getVisibility() == View.VISIBLE);
		assertEquals("李明", text(screen, R.id.tv_name));
		assertEquals("1990-3-5", text(screen, R.id.tv_age));
		// The gender is shown only through the age field's background drawable, so the test
		// compares that drawable's resource id.
		assertEquals(R.drawable.male, shadowOf(shown(screen, R.id.tv_age).getBackground()).getCreatedFromResId());
		assertEquals("北京师范大学", text(screen, R.id.tv_graduate_school));
		assertEquals("海淀区中关村", text(screen, R.id.tv_teach_place));
		assertEquals("120", text(screen, R.id.tv_price));
		assertEquals("八年初中数学教学经验，擅长中考辅导。", text(screen, R.id.tv_introduction));
		assertEquals("10.7km", text(screen, R.id.tv_distance));
	}

	/**
	 * A failing answer shows the server's detail and keeps the page hidden. A successful answer
	 * with an empty data array must also keep it hidden, which the second screen, started with the
	 * same intent, checks.
	 */
	@Test
	public void anUnknownTeacherShowsTheServersDetailAndNoPage() throws Exception {
		TeacherDetailsActivity screen = open("99", "老师");
		waitFor("the server's detail", () -> "该老师不存在".equals(toast()));
		assertEquals(View.GONE, screen.findViewById(R.id.scrollview).getVisibility());
		TeacherDetailsActivity noRow = whileAnswering(200, "{\"code\":1,\"detail\":\"\",\"data\":[]}",
				() -> start(TeacherDetailsActivity.class, screen.getIntent()));
		assertEquals(View.GONE, noRow.findViewById(R.id.scrollview).getVisibility());
	}

	/**
	 * Comments come newest first in pages of 20. The second page reaches 22. The empty label is
	 * INVISIBLE rather than GONE when rows exist.
	 */
	@Test
	public void commentsListNewestFirstAndPagePastTwenty() throws Exception {
		TeacherDetailsActivity screen = open("1", "李老师");
		screen.findViewById(R.id.tab_comments).performClick();
		idle();
		PullToRefreshListView list = shown(screen, R.id.list);
		waitForRows(list, 20);
		assertTrue(rows(list).get(0), rows(list).get(0).startsWith("刘爸爸  4星 第22次课"));
		pullUpAfterAFailedOne(list, 22);
		assertEquals(View.INVISIBLE, shown(screen, R.id.tv_empty).getVisibility());
	}

	/**
	 * A teacher with no comments makes the empty label visible with its text.
	 */
	@Test
	public void aTeacherWithoutCommentsSaysSo() throws Exception {
		TeacherDetailsActivity screen = open("3", "赵老师");
		screen.findViewById(R.id.tab_comments).performClick();
		idle();
		waitFor("the empty label", () -> shown(screen, R.id.tv_empty).getVisibility() == View.VISIBLE);
		assertEquals("暂无评论", ((TextView) shown(screen, R.id.tv_empty)).getText().toString());
	}

	@Test
	public void addACommentThatThenLeadsTheTeachersList() throws Exception {
		TeacherDetailsActivity screen = open("2", "张老师");
		screen.findViewById(R.id.tv_add_comment).performClick();
		ParentAddCommentActivity add = startNext(ParentAddCommentActivity.class);
		// Submitting with an empty comment only shows a toast and stays on the screen. The real
		// send below goes through addComment2.
		add.findViewById(R.id.addComment).performClick();
		assertEquals("评论内容不能为空", toast());
		((RatingBar) add.findViewById(R.id.ratingbar_Indicator)).setRating(5);
		((TextView) add.findViewById(R.id.commentEt)).setText("讲得很好");
		add.findViewById(R.id.addComment2).performClick();
		waitFor("the comment sent", add::isFinishing);
		assertEquals("评论成功", toast());
		JsonObject comment = row("comments", "content", "讲得很好");
		assertEquals("2", comment.get("teacherid").getAsString());
		// The star count is stored as a number, so it is read as a double and compared exactly.
		assertEquals(5.0, comment.get("star").getAsDouble(), 0);

		screen.findViewById(R.id.tab_comments).performClick();
		idle();
		PullToRefreshListView list = shown(screen, R.id.list);
		waitForRows(list, 3);
		// The new comment comes first on the teacher's list, ahead of the earlier two, giving 3
		// rows.
		assertTrue(rows(list).get(0), rows(list).get(0).startsWith("王妈妈  5星 讲得很好"));
	}

	/**
	 * The route has exactly two markers: the start at the current location with icon_st, and the
	 * teacher's location with icon_gcoding. The map centres on the midpoint of their latitudes, so
	 * with the teacher at 39.9834 the target is (CUR_LAT + 39.9834) / 2.
	 */
	@Test
	public void theTeachingPlaceOpensTheRouteOnTheMap() throws Exception {
		TeacherDetailsActivity screen = openDetails("1");
		shown(screen, R.id.tv_teach_place).performClick();
		TeacherDetailMapActivity map = startNext(TeacherDetailMapActivity.class);
		BaiduMap baiduMap = ((MapView) map.findViewById(R.id.mapView)).getMap();
		waitFor("the route", () -> baiduMap.getMarkers().size() == 2);
		Marker start = baiduMap.getMarkers().get(0);
		Marker end = baiduMap.getMarkers().get(1);
		assertEquals(Consts.CUR_LAT, start.getPosition().latitude, 0);
		assertEquals(Consts.CUR_LNG, start.getPosition().longitude, 0);
		assertEquals(R.drawable.icon_st, start.getIcon().getResourceId());
		assertEquals(39.9834, end.getPosition().latitude, 0);
		assertEquals(116.3162, end.getPosition().longitude, 0);
		assertEquals(R.drawable.icon_gcoding, end.getIcon().getResourceId());
		assertEquals((Consts.CUR_LAT + 39.9834) / 2, baiduMap.getMapStatusUpdate().getTarget().latitude, 1e-6);
	}

	/**
	 * A teacher with no stored location gets a toast on the map screen and no markers, even after
	 * idle lets pending work run.
	 */
	@Test
	public void aTeacherWithoutALocationHasNoRoute() throws Exception {
		TeacherDetailsActivity screen = openDetails("3");
		shown(screen, R.id.tv_teach_place).performClick();
		TeacherDetailMapActivity map = startNext(TeacherDetailMapActivity.class);
		assertEquals("未获取老师准确地址，请重试！", toast());
		idle();
		assertTrue(((MapView) map.findViewById(R.id.mapView)).getMap().getMarkers().isEmpty());
	}
}
