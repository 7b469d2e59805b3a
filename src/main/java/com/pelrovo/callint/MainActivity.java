/*
 * Main settings screen for the call announcer. It starts or stops CallDetectService and keeps four
 * toggles in step with the "settings" preferences, the same file the fake-call screen uses. The
 * master toggle switches the service and all three feature toggles together. checkStatus moves the
 * master toggle only when the three feature toggles all agree. A text-to-speech data check
 * launched from onCreate leads, on success, to a TextToSpeech engine whose onInit asks to install
 * US English data if it is missing. The other buttons open settings, sharing, store, more-apps and
 * feedback intents, and the banner ad follows the activity lifecycle.
 */
package com.pelrovo.callint;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Locale;

public class MainActivity extends CustomTitle implements TextToSpeech.OnInitListener {
	TelephonyManager tm;
	private boolean detectEnabled;
	private ToggleButton buttonToggleDetect, callc, msgc, readc;

	// variable for checking TTS voice data is installed or not
	private static int MY_DATA_CHECK_CODE = 0;
	// instance of TTS class
	private TextToSpeech tts;
	// variables for textview and button
	private TextView txtText;
	private Button btnSpeak;
	AdView adView;
	SharedPreferences prefs;
	SharedPreferences.Editor edit;
	private EditText phno;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Set the layout
		setContentView(R.layout.activity_main);
		adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();

		adView.loadAd(adRequest);
		prefs = getApplicationContext().getSharedPreferences("settings", MODE_PRIVATE);
		edit = prefs.edit();

		// startser is false on the first launch and after the master toggle was switched off. In
		// both cases, opening this screen starts the service again and marks it as started.
		boolean startsev = prefs.getBoolean("startser", false);
		if (startsev == false) {
			setDetectEnabled(true);
			edit.putBoolean("startser", true);
			edit.commit();
		}
        System.out.println("Service status " + startsev);
		// callc is written as true on every launch before the call toggle reads it below, so that
		// toggle always opens checked.
		edit.putBoolean("callc", true);
		edit.commit();

		// The check's answer arrives in onActivityResult, which creates tts only when voice data
		// is present. Until then tts stays null.
		Intent checkIntent = new Intent();
		checkIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
		startActivityForResult(checkIntent, MY_DATA_CHECK_CODE);

		buttonToggleDetect = (ToggleButton) findViewById(R.id.toggleButton1);
		// startser1 tracks only what the master toggle shows, and only that toggle sets it. After
		// a first launch, the service therefore runs while the master toggle shows off.
		boolean statuser = prefs.getBoolean("startser1", false);
		System.out.println("Status of service is " + statuser);
		buttonToggleDetect.setChecked(statuser);

		buttonToggleDetect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// callc, msgc and readc are assigned further down; that is enough because clicks
				// only arrive after onCreate returns. Switching on sets all three toggles and
				// their keys to true and starts the service again, as the first launch does.
				if (buttonToggleDetect.isChecked()) {
					setDetectEnabled(true);
					edit.putBoolean("startser", true);
					callc.setChecked(true);
					edit.putBoolean("callc", true);
					msgc.setChecked(true);
					edit.putBoolean("msgc", true);
					readc.setChecked(true);
					edit.putBoolean("readc", true);
					edit.putBoolean("startser1", true);
					edit.commit();
				} else {
					// Switching off stops the service and clears "startser", so the next onCreate
					// starts it again, and "startser1", so the main toggle shows off there.
					setDetectEnabled(false);
					callc.setChecked(false);
					edit.putBoolean("callc", false);
					edit.putBoolean("msgc", false);
					msgc.setChecked(false);
					readc.setChecked(false);
					edit.putBoolean("readc", false);
					edit.putBoolean("startser", false);
					edit.putBoolean("startser1", false);
					edit.commit();
				}

			}
		});

		callc = (ToggleButton) findViewById(R.id.call);
		boolean calls = prefs.getBoolean("callc", false);
		callc.setChecked(calls);
		callc.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Each feature toggle only stores its own state; checkStatus then reflects the
				// combined state on the master toggle.
				if (callc.isChecked()) {
					edit.putBoolean("callc", true);
					edit.commit();

				} else {
					edit.putBoolean("callc", false);
					edit.commit();

				}
				checkStatus();

			}
		});

		msgc = (ToggleButton) findViewById(R.id.msg);
		boolean msgs = prefs.getBoolean("msgc", false);
		msgc.setChecked(msgs);
		msgc.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (msgc.isChecked()) {
					edit.putBoolean("msgc", true);
					edit.commit();

				} else {
					edit.putBoolean("msgc", false);
					edit.commit();

				}

				checkStatus();

			}

		});

		readc = (ToggleButton) findViewById(R.id.read);
		boolean reads = prefs.getBoolean("readc", false);
		readc.setChecked(reads);
		readc.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (readc.isChecked()) {
					edit.putBoolean("readc", true);
					edit.commit();

				} else {
					edit.putBoolean("readc", false);
					edit.commit();
				}
				checkStatus();

			}
		});

		ImageButton settings = (ImageButton) this.findViewById(R.id.setting);
		settings.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent setIntent = new Intent(v.getContext(), SettingPrefs.class);
				startActivity(setIntent);
			}
		});

		ImageButton ref = (ImageButton) this.findViewById(R.id.referfriend);
		ref.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent sendIntent = new Intent(Intent.ACTION_VIEW);
				// A VIEW intent with the mms-sms type and an sms_body extra opens a messaging app
				// with the text already filled in.
				sendIntent
						.putExtra(
								"sms_body",
								"Check out this Android application that I'm using for call & message announcements \t\thttp://link.example/app ");
				sendIntent.setType("vnd.android-dir/mms-sms");
				Toast.makeText(MainActivity.this,
						"You have selected Refer Friend", Toast.LENGTH_SHORT)
						.show();
				startActivity(sendIntent);
			}
		});

		ImageButton rate = (ImageButton) this.findViewById(R.id.rateus);
		rate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent rateIntent = new Intent(Intent.ACTION_VIEW);
				// The market scheme opens this app's page in the store app.
				rateIntent.setData(Uri
						.parse("market://details?id=com.pelrovo.callint"));
				Toast.makeText(MainActivity.this, "You have selected Rate Us",
						Toast.LENGTH_SHORT).show();
				startActivity(rateIntent);
			}
		});

		ImageButton moreapps = (ImageButton) this.findViewById(R.id.moreapps);
		moreapps.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent moreAppsIntent = new Intent(Intent.ACTION_VIEW);
				moreAppsIntent.setData(Uri.parse("http://link.example/apps"));
				Toast.makeText(MainActivity.this, "You have selected More app",
						Toast.LENGTH_SHORT).show();
				startActivity(moreAppsIntent);
			}
		});

		ImageButton mail = (ImageButton) this.findViewById(R.id.feedback);
		mail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent email = new Intent(Intent.ACTION_SEND);
				email.putExtra(Intent.EXTRA_EMAIL,
						new String[] { "feedback@mail.example" });
				email.putExtra(Intent.EXTRA_SUBJECT, "Feedback - Call Announcer");
				email.putExtra(Intent.EXTRA_TEXT, "");

				// need this to prompts email client only
				email.setType("message/rfc822");

				startActivity(Intent.createChooser(email,
						"Choose an Email client :"));

			}
		});

	}

	@Override
	public void onInit(int status) {
		if (status == TextToSpeech.SUCCESS) {
			// US English is requested. Missing or unsupported data sends the user to the engine's
			// install screen.
			int result = tts.setLanguage(Locale.US);

			if (result == TextToSpeech.LANG_MISSING_DATA
					|| result == TextToSpeech.LANG_NOT_SUPPORTED) {
				Log.e("TTS", "This Language is not supported");
				Intent installIntent = new Intent();
				installIntent
						.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
				startActivity(installIntent);

			}

		} else {
			Log.e("TTS", "Initilization Failed!");
		}

	}

	protected void speakOut(String msgText) {

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/**
	 * start or stop the detection
	 */
	private void setDetectEnabled(boolean enable) {

		detectEnabled = enable;
		// startService on a running service only delivers another start command, so the repeated
		// starts from onCreate and the toggle do not create a second instance.
		Intent intent = new Intent(this, CallDetectService.class);
		if (enable) {
			startService(intent);
		} else {
			stopService(intent);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == MY_DATA_CHECK_CODE) {
			if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
				// data is installed so initialize the class
				tts = new TextToSpeech(this, this);
			}
		}
	}

	@Override
	protected void onPause() {
		// The ad is paused before super.onPause, matching the resume after super.onResume. tts is
		// stopped and shut down on every pause, and it is built only in onActivityResult from the
		// check started in onCreate.
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
		if (tts != null) {
			tts.stop();
			tts.shutdown();
		}
	}

	@Override
	protected void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
		if (tts != null) {
			tts.stop();
			tts.shutdown();
		}
	}

	private void checkStatus() {
		// Mixed states leave the master toggle as it is. setChecked does not fire the
		// OnClickListener, so this never starts or stops the service. Example: turning off all
		// three feature toggles unchecks the master toggle while the service keeps running.
		if (callc.isChecked() && msgc.isChecked() && readc.isChecked()) {
			buttonToggleDetect.setChecked(true);
		}

		else if (!callc.isChecked() && !msgc.isChecked() && !readc.isChecked()) {
			buttonToggleDetect.setChecked(false);
		}
	}

	protected void onResume() {
		if (adView != null) {
			adView.resume();
		}
		super.onResume();
	}

}
