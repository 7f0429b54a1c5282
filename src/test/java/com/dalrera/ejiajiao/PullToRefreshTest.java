/*
 * Checks the loading header of the demands list across pages. The first pull-up fills the page
 * past 20, a pull-down reloads the first page, and a page shorter than 20 stops further pull-ups.
 * The header is visible while a request runs and gone once the answer is applied.
 */
package com.dalrera.ejiajiao;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.dalrera.ejiajiao.activity.MainParentActivity;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import java.util.List;

/**
 * The pull-to-refresh stand-in as the demands list uses it.
 */
public class PullToRefreshTest extends AppTestBase {

	/**
	 * HeaderViewListAdapter hands out headers before rows, so position 0 is the header that shows
	 * loading.
	 */
	private static View loading(PullToRefreshListView list) {
		ListView listView = list.getRefreshableView();
		return ((HeaderViewListAdapter) listView.getAdapter()).getView(0, null, listView);
	}

	@Test
	public void pullsLoadTheFirstOrNextPageAndEndWhenTheAnswerCame() throws Exception {
		List<JsonObject> demands = server.table("demands");
		for (int i = 0; i < 20; i++) {
			JsonObject demand = demands.get(0).deepCopy();
			demand.addProperty("content", "需求" + i);
			demands.add(demand);
		}
		login(PARENT);
		MainParentActivity home = start(MainParentActivity.class);
		home.findViewById(R.id.tab_demand).performClick();
		idle();
		PullToRefreshListView list = shown(home, R.id.listview);
		waitForRows(list, 20);

		// 20 copies are added to the existing demands, so the first page shows 20 and the pull-up
		// brings the total to 23.
		pullUp(list);
		assertEquals(View.VISIBLE, loading(list).getVisibility());
		waitForRows(list, 23);
		assertEquals(View.GONE, loading(list).getVisibility());

		// The server then keeps only its first 5 demands, so the pull-down that reloads page one
		// gets 5 rows, short of a full page.
		demands.subList(5, demands.size()).clear();
		pullDown(list);
		assertEquals(View.VISIBLE, loading(list).getVisibility());
		waitForRows(list, 5);
		assertEquals(View.GONE, loading(list).getVisibility());

		// A short page turns pull-up off.
		pullUp(list);
		assertEquals(View.GONE, loading(list).getVisibility());
	}
}
