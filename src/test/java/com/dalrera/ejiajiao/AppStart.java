/*
 * Launches the parent home as the launcher would, with an ACTION_MAIN intent, against the stub
 * that AppTestBase sets up. It then prints every non-empty text of the screen's visible views.
 */
package com.dalrera.ejiajiao;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrera.ejiajiao.activity.MainParentActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command: the launcher against the stub server, printing the texts its first
 * screen shows. Not a test; surefire runs it only when named.
 */
public class AppStart extends AppTestBase {

	@Test
	public void start() {
		Intent launcher = new Intent(Intent.ACTION_MAIN).setClass(RuntimeEnvironment.getApplication(), MainParentActivity.class);
		View screen = start(MainParentActivity.class, launcher).getWindow().getDecorView();
		System.out.println("MainParentActivity shows:");
		print(screen);
	}

	private static void print(View view) {
		// A view that is not visible hides its whole subtree, so the walk stops here.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		// The walk is depth first in child order, so texts print in the order the view tree holds
		// them.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
