/*
 * Follows a fake call from the scheduling screen through the alarm and the ringing screen to the
 * in-call screen. The test fires the AlarmManager shadow's next alarm by hand. Its receiver starts
 * MyScheduledActivity from the application, and the test builds that activity from the recorded
 * intent. The ringing screen asks for a voice-data check by activity result, so the tests answer
 * it and advance the main looper two seconds before reading speech. Speech is read from the most
 * recent TextToSpeech instance, which changes as each screen makes its own.
 */
package com.pelrovo.callint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class FakeCallTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Registers the default ringtone as a 30-second clip with no preparation delay, and stores "is
	 * calling" as the fake-call message spoken after the caller's name.
	 */
	@Before
	public void ringtoneAndMessage() {
		// The host's ringtone, which Robolectric lacks.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Settings.System.DEFAULT_RINGTONE_URI),
				new ShadowMediaPlayer.MediaInfo(30000, 0));
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("fmsg", "is calling").commit();
	}

	private static IntiateFakeCall typed(String name, String number) {
		IntiateFakeCall screen = Robolectric.setupActivity(IntiateFakeCall.class);
		((EditText) screen.findViewById(R.id.cname)).setText(name);
		((EditText) screen.findViewById(R.id.cno)).setText(number);
		return screen;
	}

	/**
	 * Clicking the start button must finish the scheduling screen. The alarm returned is the next
	 * one the shadow holds, and each test fires it itself.
	 */
	private ScheduledAlarm start(IntiateFakeCall screen) {
		screen.findViewById(R.id.imageButton6).performClick();
		assertTrue(screen.isFinishing());
		return shadowOf((AlarmManager) app.getSystemService(Activity.ALARM_SERVICE)).getNextScheduledAlarm();
	}

	/** Fires the alarm as the host does and opens the screen that its receiver starts. */
	private MyScheduledActivity ring(ScheduledAlarm alarm) throws Exception {
		// Sending the PendingIntent only queues the broadcast. Idling the main looper runs the
		// receiver, whose activity start is recorded on the application, not on an activity.
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		Intent call = shadowOf(app).getNextStartedActivity();
		assertEquals(MyScheduledActivity.class.getName(), call.getComponent().getClassName());
		return Robolectric.buildActivity(MyScheduledActivity.class, call).setup().get();
	}

	/**
	 * Accepting starts Incall. Its engine is the latest instance, so its init is reported as
	 * SUCCESS right after Incall is built.
	 */
	private Incall answer(MyScheduledActivity ringing) {
		ringing.findViewById(R.id.accept).performClick();
		Incall incall = Robolectric.buildActivity(Incall.class, shadowOf(ringing).getNextStartedActivity()).setup().get();
		shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		return incall;
	}

	private static String spoken() {
		return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText();
	}

	@Test
	public void typedCallerRingsAtTheChosenTimeAndIsAnnounced() throws Exception {
		IntiateFakeCall screen = typed("Ann", "5550123");
		long opened = System.currentTimeMillis();
		screen.findViewById(R.id.imageButton3).performClick();
		ScheduledAlarm alarm = start(screen);
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
		// Button 3 is expected to set the call one minute out: 60000 ms after the screen opened,
		// within one second. RTC_WAKEUP means the alarm fires by wall-clock time even while the
		// device sleeps.
		assertEquals(opened + 60000, alarm.triggerAtTime, 1000);
		// The schedule just saved is expected to be id 1, kept under "p_id" in the "settings"
		// preferences.
		assertEquals(1, app.getSharedPreferences("settings", 0).getInt("p_id", 0));

		MyScheduledActivity ringing = ring(alarm);
		assertEquals("Ann", ((TextView) ringing.findViewById(R.id.cname)).getText().toString());
		assertEquals("5550123", ((TextView) ringing.findViewById(R.id.cno)).getText().toString());
		assertTrue(shadowOf((Vibrator) app.getSystemService(Activity.VIBRATOR_SERVICE)).isVibrating());
		// The ringing screen starts a voice-data check for a result. Passing it and letting two
		// seconds pass yields "Ann is calling": the name, then fmsg.
		Intent check = shadowOf(ringing).getNextStartedActivity();
		shadowOf(ringing).receiveResult(check, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("Ann is calling", spoken());
		assertTrue(ringing.player.isPlaying());
	}

	@Test
	public void appContactIsAnsweredAndItsMessageSpoken() throws Exception {
		IntiateFakeCall screen = Robolectric.setupActivity(IntiateFakeCall.class);
		// The app-contact picker is started for a result. Its result for row 0, the preset Office
		// contact, is handed back to the scheduling screen as if the platform returned it.
		screen.findViewById(R.id.addcelebs).performClick();
		Intent pick = shadowOf(screen).getNextStartedActivity();
		ContactList picker = Robolectric.buildActivity(ContactList.class, pick).setup().get();
		ListView list = picker.findViewById(R.id.listView1);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		assertEquals("Office", ((EditText) screen.findViewById(R.id.cname)).getText().toString());

		MyScheduledActivity ringing = ring(start(screen));
		// The preset's asset picture shows as the caller image. Once the call is answered, Incall
		// speaks the contact's own stored message.
		assertNotNull(((ImageView) ringing.findViewById(R.id.callid)).getDrawable());
		Incall incall = answer(ringing);
		assertEquals("Office", ((TextView) incall.findViewById(R.id.cname)).getText().toString());
		assertEquals("Please come to the office right away", spoken());
	}

	@Test
	public void aPhoneWithNoRingtoneStillAnnouncesAndAnswers() throws Exception {
		// Clearing all media info leaves the ringtone without data-source info, yet the
		// announcement and answering are still expected to work.
		ShadowMediaPlayer.resetStaticState();
		MyScheduledActivity ringing = ring(start(typed("Ann", "5550123")));
		shadowOf(ringing).receiveResult(shadowOf(ringing).getNextStartedActivity(), TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("Ann is calling", spoken());
		assertEquals("5550123", ((TextView) answer(ringing).findViewById(R.id.phno)).getText().toString());
	}

	@Test
	public void typedCallerIsAnsweredInSilence() throws Exception {
		MyScheduledActivity ringing = ring(start(typed("Ann", "5550123")));
		Incall incall = answer(ringing);
		assertEquals("5550123", ((TextView) incall.findViewById(R.id.phno)).getText().toString());
		// For a typed caller, answering is expected to speak nothing; ending the call sends a home
		// intent.
		assertNull(spoken());
		incall.findViewById(R.id.endcall).performClick();
		assertTrue(shadowOf(incall).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
	}

	@Test
	public void backIsBlockedAndDismissGoesHome() throws Exception {
		MyScheduledActivity ringing = ring(start(typed("Ann", "5550123")));
		// Back is swallowed, so the screen must not finish while it is ringing.
		ringing.onBackPressed();
		assertFalse(ringing.isFinishing());
		Intent check = shadowOf(ringing).getNextStartedActivity();
		shadowOf(ringing).receiveResult(check, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, null);
		// Dismissing goes home, stops the vibration and finishes. Advancing two seconds afterwards
		// must still speak nothing, so the delayed announcement may not outlive a dismissal.
		ringing.findViewById(R.id.dismiss).performClick();
		assertTrue(shadowOf(ringing).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
		assertFalse(shadowOf((Vibrator) app.getSystemService(Activity.VIBRATOR_SERVICE)).isVibrating());
		assertTrue(ringing.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertNull(spoken());
	}

	@Test
	public void timeOptionsAddUpAndMarkTheLastOnePressed() {
		IntiateFakeCall screen = typed("Ann", "5550123");
		long opened = System.currentTimeMillis();
		ImageButton sec25 = screen.findViewById(R.id.imageButton1);
		ImageButton min5 = screen.findViewById(R.id.imageButton4);
		sec25.performClick();
		// A pressed option switches to its _sel picture, and the option pressed before it returns
		// to its plain picture, here sec15_1.
		assertEquals(R.drawable.sec15_sel, shadowOf(sec25.getDrawable()).getCreatedFromResId());
		min5.performClick();
		assertEquals(R.drawable.sec15_1, shadowOf(sec25.getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.min5_sel, shadowOf(min5.getDrawable()).getCreatedFromResId());
		// The delays add up: 325000 ms is 25 s from button 1 plus 300 s from button 4, counted
		// from when the screen opened.
		assertEquals(opened + 325000, start(screen).triggerAtTime, 1000);
	}

	@Test
	public void timeDialogRefusesAPastTime() {
		IntiateFakeCall screen = typed("Ann", "5550123");
		Calendar now = Calendar.getInstance(); // the current minute began at or before now
		screen.findViewById(R.id.imageButton5).performClick();
		TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// Picking the current hour and minute gives a time at or before now, which the dialog must
		// refuse with a toast.
		dialog.updateTime(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("Time already passed", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void phoneContactBringsNameNumberAndPhoto() throws Exception {
		// The provider answers three URIs: the picked contact with id 5 and its name, a Data row
		// whose data1 is the number, and the contact's photo directory holding the preset PNG
		// bytes. The Data row comes back whatever selection is passed.
		RowsProvider contacts = Robolectric.buildContentProvider(RowsProvider.class).create(ContactsContract.AUTHORITY).get();
		Uri ann = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "5");
		contacts.put(ann, new String[] { ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME }, 5, "Ann");
		contacts.put(ContactsContract.Data.CONTENT_URI, new String[] { "_id", "data1", "data2", "data3" }, 1, "5550123", 2, null);
		contacts.put(Uri.withAppendedPath(ann, ContactsContract.Contacts.Photo.CONTENT_DIRECTORY),
				new String[] { ContactsContract.Contacts.Photo.PHOTO }, (Object) app.getAssets().open("images/preset.png").readAllBytes());
		IntiateFakeCall screen = Robolectric.setupActivity(IntiateFakeCall.class);
		screen.findViewById(R.id.addcontact).performClick();
		Intent pick = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(ann));
		assertEquals("Ann", ((EditText) screen.findViewById(R.id.cname)).getText().toString());
		assertEquals("5550123", ((EditText) screen.findViewById(R.id.cno)).getText().toString());
		// A phone contact is expected to set flag 3, unlike 1 for the preset and 2 for hand-added
		// contacts; its photo then shows on the ringing screen.
		assertEquals(3, screen.flag);
		MyScheduledActivity ringing = ring(start(screen));
		assertNotNull(((ImageView) ringing.findViewById(R.id.callid)).getDrawable());
	}

	@Test
	public void scheduledCallsAreListedAndATapDeletesOne() {
		// Each start saves one schedule row. The list shows them in the order they were saved, and
		// reopening after the tap shows only the one left.
		start(typed("Ann", "5550123"));
		start(typed("Bob", "5550456"));
		ListView list = Robolectric.setupActivity(ScheduleList.class).findViewById(R.id.listView1);
		assertEquals(2, list.getCount());
		assertEquals("Ann", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertEquals("Scheduled call deleted", ShadowToast.getTextOfLatestToast());
		list = Robolectric.setupActivity(ScheduleList.class).findViewById(R.id.listView1);
		assertEquals(1, list.getCount());
		assertEquals("Bob", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());
	}
}
