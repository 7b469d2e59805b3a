/*
 * Checks what the call-detection service speaks for ringing calls, outgoing calls and incoming SMS
 * under Robolectric. Each test starts the service once, with a contacts provider that knows only
 * Ann's number, call announcements on, and stored speed, pitch and message preferences. It then
 * triggers a phone event and reads the last text given to the service's TextToSpeech. The engine
 * is captured right after the first start command, so tests that restart or destroy the service
 * must fetch or check it again.
 */
package com.pelrovo.callint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.speech.tts.TextToSpeech;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AnnouncementsTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private ServiceController<CallDetectService> service;
	private TextToSpeech tts;

	@Before
	public void startTheService() {
		// The host's contacts: 5550123 is Ann, other numbers are nobody.
		RowsProvider contacts = Robolectric.buildContentProvider(RowsProvider.class).create(ContactsContract.AUTHORITY).get();
		contacts.put(Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, "5550123"),
				new String[] { ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.DISPLAY_NAME }, 1, "Ann");
		app.getSharedPreferences("settings", 0).edit().putBoolean("callc", true).commit();
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("speed", "1.5").putString("pitch", "0.5")
				.putString("callmsg", "wants you").commit();
		service = Robolectric.buildService(CallDetectService.class).create().startCommand(0, 1);
		tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		// The shadow engine only stores its init listener, so SUCCESS is reported by hand to mark
		// the engine ready before any test speaks.
		shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
	}

	private String ring(String number) {
		// Setting the ringing state on the shadow TelephonyManager passes the number to its
		// call-state listeners. The result is null when nothing has been spoken since the engine
		// was made or last cleared.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_RINGING, number);
		return shadowOf(tts).getLastSpokenText();
	}

	private String broadcast(Intent intent) {
		app.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(tts).getLastSpokenText();
	}

	/**
	 * Stores the word order. The tests expect "1" to put the caller's name before the message and
	 * "2" after it.
	 */
	private static void afbf(String value) {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("afbf", value).commit();
	}

	@Test
	public void ringingCallSpeaksTheContactsNameWithSpeedAndPitch() {
		assertEquals("Ann is calling", ring("5550123"));
		// Rate and pitch are read from the engine's private parameter bundle. The stored strings
		// "1.5" and "0.5" are expected as 150 and 50, each value times 100.
		Bundle params = ReflectionHelpers.getField(tts, "mParams");
		assertEquals(150, params.getInt(TextToSpeech.Engine.KEY_PARAM_RATE));
		assertEquals(50, params.getInt(TextToSpeech.Engine.KEY_PARAM_PITCH));
	}

	@Test
	public void wordOrderFollowsAfbf() {
		afbf("1");
		assertEquals("Ann wants you", ring("5550123"));
		afbf("2");
		assertEquals("wants you Ann", ring("5550123"));
	}

	@Test
	public void unknownNumberIsSpokenWithTheNumber() {
		// The provider has no row for 5550999, so the lookup cursor is empty and the expected text
		// carries the raw number instead of a name.
		assertEquals("You have a call from Unknow Number 5550999", ring("5550999"));
	}

	@Test
	public void silentAndVibrateModesSpeakNothing() {
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		// In silent and vibrate ringer modes no text may reach the engine at all.
		audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		assertNull(ring("5550123"));
		audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
		assertNull(ring("5550123"));
	}

	/** An SMS from Ann, in as many parts as given. */
	private static Intent sms(String... parts) {
		// Each part becomes its own PDU from the same sender, kept in order, under the "pdus" and
		// "format" extras of an SMS_RECEIVED broadcast.
		Object[] pdus = new Object[parts.length];
		for (int i = 0; i < parts.length; i++) pdus[i] = deliverPdu("5550123", parts[i]);
		return new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("format", "3gpp").putExtra("pdus", pdus);
	}

	@Test
	public void smsSpeaksTheSenderAndWithReadcTheWholeBody() {
		app.getSharedPreferences("settings", 0).edit().putBoolean("msgc", true).commit();
		assertEquals("Message from Ann 5550123", broadcast(sms("Hi there")));
		app.getSharedPreferences("settings", 0).edit().putBoolean("readc", true).commit();
		// The parts "Hi " and "there" must be joined in order, giving the same body as a one-part
		// "Hi there".
		assertEquals("Message from Ann 5550123 Hi there", broadcast(sms("Hi ", "there")));
	}

	@Test
	public void theServiceSwitchAloneAnnouncesAnSmsBeforeAnyCall() {
		app.getSharedPreferences("settings", 0).edit().putBoolean("startser", true).commit();
		assertEquals("Message from Ann 5550123 Hi there", broadcast(sms("Hi there")));
	}

	@Test
	public void aSecondStartCommandReleasesTheFirstHelper() {
		// A second start command, with start id 2, must shut down the engine made by the first;
		// later speech is read from the newer instance.
		service.startCommand(0, 2);
		assertTrue(shadowOf(tts).isShutdown());
		tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		assertEquals("Outgoing call to 5550123", broadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "5550123")));
	}

	@Test
	public void outgoingCallIsAnnouncedUntilTheServiceIsDestroyed() {
		Intent call = new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "5550123");
		assertEquals("Outgoing call to 5550123", broadcast(call));
		service.destroy();
		assertTrue(shadowOf(tts).isShutdown());
		// The last spoken text persists across events, so it is cleared here; otherwise the null
		// checks below would see the earlier announcement.
		shadowOf(tts).clearLastSpokenText();
		assertNull(broadcast(call));
		assertNull(ring("5550123"));
	}

	/** A 3GPP SMS-DELIVER PDU: no SMSC, the sender's digits, GSM 7-bit text. */
	private static byte[] deliverPdu(String from, String text) {
		// The 14 fixed bytes are the SMSC length, the first octet, the address length and type,
		// the protocol id, the coding scheme, a 7-byte time stamp and the text length. The digits
		// and septets follow. For "5550123" and "Hi there" this gives 14 + (7+1)/2 + (8*7+7)/8 =
		// 14 + 4 + 7 = 25 bytes.
		byte[] pdu = new byte[14 + (from.length() + 1) / 2 + (text.length() * 7 + 7) / 8];
		pdu[1] = 0x04;
		pdu[2] = (byte) from.length();
		pdu[3] = (byte) 0x81;
		int at = 4;
		// Digits go two per byte with the second digit in the high nibble, and an odd count pads
		// the last high nibble with 0xF; "5550123" packs as 0x55, 0x05, 0x21, 0xF3.
		for (int i = 0; i < from.length(); i += 2) {
			int high = i + 1 < from.length() ? from.charAt(i + 1) - '0' : 0xF;
			pdu[at++] = (byte) (high << 4 | from.charAt(i) - '0');
		}
		at += 2 + 7; // protocol id, coding scheme (GSM 7-bit) and a zero time stamp
		pdu[at++] = (byte) text.length();
		// Character i takes 7 bits starting at bit i*7, low bits first. When its offset within a
		// byte is 2 or more, the shift right by 8 - offset carries the rest into the next byte.
		// For example, i = 2 starts at bit 14, offset 6, so 2 bits land in byte 1 and 5 bits in
		// byte 2. Char values are written as they are, which matches the GSM default alphabet for
		// letters and spaces.
		for (int i = 0; i < text.length(); i++) {
			int bit = i * 7;
			pdu[at + bit / 8] |= (byte) (text.charAt(i) << bit % 8);
			if (bit % 8 > 1) pdu[at + bit / 8 + 1] |= (byte) (text.charAt(i) >> 8 - bit % 8);
		}
		return pdu;
	}
}
