/*
 * Checks the settings screen: its test entries speak through the screen's TextToSpeech using the
 * stored word order, speed, pitch and messages, and its other entries open the app's screens.
 * Entries are found in the preference list's adapter and clicked through the ListView as a user
 * would.
 */
package com.pelrovo.callint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SettingPrefsTest {
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	private SettingPrefs screen;
	private TextToSpeech tts;

	/**
	 * The screen's engine is captured and its init reported as SUCCESS before any entry is
	 * clicked.
	 */
	private void open() {
		screen = Robolectric.setupActivity(SettingPrefs.class);
		tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
	}

	/** The row of the entry with this key, title or class in the settings list. */
	private int row(Object entry) {
		// The first row whose key, title text or exact class equals the entry wins; a missing
		// entry fails the test.
		ListAdapter adapter = screen.getListView().getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			Preference p = (Preference) adapter.getItem(i);
			if (entry.equals(p.getKey()) || entry.equals(String.valueOf(p.getTitle())) || entry.equals(p.getClass()))
				return i;
		}
		throw new AssertionError("no entry " + entry);
	}

	/** Clicks the entry as the user does, through the settings list. */
	private void click(String entry) {
		ListView list = screen.getListView();
		int i = row(entry);
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
	}

	private String spoken() {
		return shadowOf(tts).getLastSpokenText();
	}

	@Test
	public void callTestSpeaksInTheStoredWordOrder() {
		open();
		// "1" puts the name first and "2" puts it last. "0" gives the same order as "1" but with a
		// lowercase name.
		prefs.edit().putString("afbf", "1").commit();
		click("calltest");
		assertEquals("Contact is calling", spoken());
		prefs.edit().putString("afbf", "2").commit();
		click("calltest");
		assertEquals("is calling contact", spoken());
		prefs.edit().putString("afbf", "0").commit();
		click("calltest");
		assertEquals("contact is calling", spoken());
	}

	@Test
	public void speedTestSetsTheStoredPitchAndSpeed() {
		// These are stored before the screen opens, and 1.5 and 0.5 are expected as rate 150 and
		// pitch 50.
		prefs.edit().putString("speed", "1.5").putString("pitch", "0.5").commit();
		open();
		click("sptest");
		assertEquals("This is a test call", spoken());
		Bundle params = ReflectionHelpers.getField(tts, "mParams");
		assertEquals(150, params.getInt(TextToSpeech.Engine.KEY_PARAM_RATE));
		assertEquals(50, params.getInt(TextToSpeech.Engine.KEY_PARAM_PITCH));
	}

	@Test
	public void storedMessagesOutliveOpeningTheScreen() {
		// Opening the screen must not overwrite messages already stored: faketest speaks fmsg and
		// calltest speaks callmsg, each after the word "contact".
		prefs.edit().putString("fmsg", "wants you now").putString("callmsg", "wants you").commit();
		open();
		click("faketest");
		assertEquals("contact wants you now", spoken());
		click("calltest");
		assertEquals("contact wants you", spoken());
	}

	@Test
	public void entriesOpenTheirScreens() {
		open();
		String[][] entries = { { "addcon", "AddContact" }, { "Schedule a fake call", "IntiateFakeCall" },
				{ "Delete contacts", "DeleteContactList" }, { "Scheduled calls", "ScheduleList" } };
		// Entries are matched by key or title. Each click must start the named activity, read from
		// the application's record of started activities.
		for (String[] entry : entries) {
			click(entry[0]);
			Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(entry[0], "com.pelrovo.callint." + entry[1], opened.getComponent().getClassName());
		}
	}

	private String announced() {
		// Builds the ringing screen directly with the fname, fno and flag extras, without an
		// alarm, and returns what its engine last spoke.
		Intent call = new Intent().putExtra("fname", "Ann").putExtra("fno", "5550123").putExtra("flag", 2);
		Robolectric.buildActivity(MyScheduledActivity.class, call).setup();
		return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText();
	}

	@Test
	public void fakeCallToggleDecidesWhetherTheCallIsAnnounced() {
		assertTrue(announced().contains("Ann"));
		open();
		// In the toggle entry's row view the switch is the second child. Clicking it turns
		// announcements off, after which the ringing screen must speak nothing.
		ListView list = screen.getListView();
		((ViewGroup) list.getAdapter().getView(row(TogglePreference.class), null, list)).getChildAt(1).performClick();
		assertNull(announced());
	}
}
