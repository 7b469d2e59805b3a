/*
 * Starts the app's launcher activity under Robolectric and prints what its screen shows. The test
 * gets the launch intent from the package manager, loads the named activity class, builds it, then
 * walks the window's decor view depth-first. Only visible views are printed, and only those with
 * an id whose top byte is 0x7f or with non-empty text.
 */
package com.pelrovo.callint;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start on its host here: opens the manifest's launcher activity and prints what its
 * screen shows. Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// A manifest without a launcher activity leaves launch null, so this line throws.
		Class<? extends Activity> main = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		// setup() drives the activity through create, start and resume, so its layout is inflated
		// before printing.
		Activity activity = Robolectric.buildActivity(main, launch).setup().get();
		System.out.println("Started " + main.getSimpleName() + ", showing:");
		print(activity.getWindow().getDecorView());
	}

	private static void print(View view) {
		// Returning here also skips every child, so a hidden container hides its whole subtree.
		if (view.getVisibility() != View.VISIBLE) return;
		CharSequence text = view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription();
		// && binds tighter than ||, so either test alone is enough to print.
		if (view.getId() > 0 && view.getId() >>> 24 == 0x7f || text != null && text.length() > 0) {
			String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "-";
			System.out.println("  " + view.getClass().getSimpleName() + " " + id + (text == null ? "" : ": " + text));
		}
		if (view instanceof ViewGroup) {
			// Children print in index order with the same indent, so nesting depth is not shown.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
		}
	}
}
