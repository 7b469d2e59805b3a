/*
 * Checks MainActivity's toggles, menu and buttons against the "settings" preferences and the
 * service starts and stops that the shadow records. JUnit builds the fields anew for each test, so
 * every test begins with a freshly launched activity whose launch has already started
 * CallDetectService.
 */
package com.pelrovo.callint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private final MainActivity activity = Robolectric.setupActivity(MainActivity.class);
	private final ShadowActivity shadow = shadowOf(activity);
	private final SharedPreferences settings = activity.getSharedPreferences("settings", 0);

	@Test
	public void firstLaunchStartsTheServiceAndForcesCallsOn() {
		assertEquals(CallDetectService.class.getName(), shadow.getNextStartedService().getComponent().getClassName());
		assertTrue(settings.getBoolean("startser", false));
		assertTrue(((ToggleButton) activity.findViewById(R.id.call)).isChecked());
		assertTrue(activity.onCreateOptionsMenu(new RoboMenu(activity)));
	}

	@Test
	public void mainToggleStopsAndStartsTheServiceAgain() {
		// Drains the start made at launch, so the next start found is the one that the third click
		// causes.
		shadow.getNextStartedService();
		ToggleButton main = activity.findViewById(R.id.toggleButton1);
		// After two clicks the service must have been stopped and all four switches stored as
		// false. One more click starts it again and turns readc and startser back on.
		main.performClick();
		main.performClick();
		assertEquals(CallDetectService.class.getName(), shadow.getNextStoppedService().getComponent().getClassName());
		for (String key : new String[] { "callc", "msgc", "readc", "startser" })
			assertFalse(key, settings.getBoolean(key, true));
		main.performClick();
		assertEquals(CallDetectService.class.getName(), shadow.getNextStartedService().getComponent().getClassName());
		assertTrue(settings.getBoolean("readc", false) && settings.getBoolean("startser", false));
	}

	@Test
	public void mainToggleFollowsTheThreeTogglesOnlyWhenTheyAgree() {
		ToggleButton main = activity.findViewById(R.id.toggleButton1);
		// The main toggle changes only when call, msg and read all agree. With call on, turning
		// msg and read on checks it; turning call off leaves it checked; it clears once msg and
		// read are also off.
		activity.findViewById(R.id.msg).performClick();
		assertFalse(main.isChecked());
		activity.findViewById(R.id.read).performClick();
		assertTrue(main.isChecked());
		assertTrue(settings.getBoolean("msgc", false) && settings.getBoolean("readc", false));
		activity.findViewById(R.id.call).performClick();
		assertTrue(main.isChecked());
		activity.findViewById(R.id.msg).performClick();
		activity.findViewById(R.id.read).performClick();
		assertFalse(main.isChecked());
	}

	@Test
	public void rateUsOpensTheStoreAndSettingsOpensSettingPrefs() {
		activity.findViewById(R.id.rateus).performClick();
		Intent rate = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		// The rate button opens the store page for the app's own package id.
		assertEquals("market://details?id=com.pelrovo.callint", rate.getDataString());
		activity.findViewById(R.id.setting).performClick();
		assertEquals(SettingPrefs.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
	}
}
