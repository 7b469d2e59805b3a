/*
 * Shows a simulated incoming-call screen for a scheduled contact. It takes the name, number,
 * message, image and an image-source flag from the launching intent, then vibrates for three
 * seconds. When the "enfakeincall" preference is on, it speaks an announcement at once. When the
 * TTS data check returns, it speaks again after two seconds and starts the default ringtone.
 * Dismiss goes to the home screen and accept opens Incall; both, like onDestroy, clear the pending
 * announcement through the shared Handler.
 */
package com.pelrovo.callint;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class MyScheduledActivity extends Activity implements TextToSpeech.OnInitListener{
	String fname,fno,msg;
	String fmsg;
	TextView fntext,fnotext;
	ImageView fimage;
	MediaPlayer player;
	SharedPreferences prefs;
	SharedPreferences.Editor edit;
	boolean enfake;
	int flag;
	/**
	 * Request code that onActivityResult matches to recognise the return of the TTS data check.
	 */
	private static int DATA_CHECK=1;
	private TextToSpeech tts;
	private Vibrator vib;
	private MediaPlayer mp;
	// Runs the delayed announcement and ringtone; both buttons and onDestroy remove it.
	private final Handler handle = new Handler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_scheduledactivity);
		fimage= (ImageView)findViewById(R.id.callid);
		prefs=PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		edit=prefs.edit();
		// True when the key has never been stored; TogglePreference writes this key.
		enfake=prefs.getBoolean("enfakeincall", true);

		// The intent must carry the extras that MyScheduledReceiver adds, because getExtras() is
		// dereferenced directly.
		fname=this.getIntent().getExtras().getString("fname");
		fno=this.getIntent().getExtras().getString("fno");
		msg=this.getIntent().getExtras().getString("msg");
		String image=this.getIntent().getExtras().getString("fimg");
		flag=this.getIntent().getExtras().getInt("flag");
		System.out.println("Flag value is "+flag);
		// The flag chooses where the picture comes from: 1 is an asset path, 3 is a contact photo
		// URI, and 2 or any other value is a file path decoded from disk.
		if(flag==1){
			setImage(image);
		}else if(flag==2)
		{
			System.out.println("Image path for User Contact "+image);
			fimage.setImageBitmap(BitmapFactory.decodeFile(image));
		} 
		else if (flag==3) {
			Uri photo = Uri.parse(image);
			InputStream ins=ContactsContract.Contacts.openContactPhotoInputStream(this.getContentResolver(), photo);
			fimage.setImageBitmap(BitmapFactory.decodeStream(ins));
			// The photo stream may be null when the contact has no photo, so it is closed only
			// when one was returned.
			if (ins != null) try { ins.close(); } catch (IOException e) { e.printStackTrace(); }
		}else{	
		System.out.println("Image path "+image);
		System.out.println("Image path for User Contact "+image);
		fimage.setImageBitmap(BitmapFactory.decodeFile(image));
		}
		// This value is replaced below when enfake is on, and the delayed runnable reads fmsg only
		// in that case.
		fmsg=prefs.getString("fmsg", "no");
		fntext=(TextView)this.findViewById(R.id.cname);
		fnotext=(TextView)this.findViewById(R.id.cno);
		fntext.setText(fname);
		fnotext.setText(fno);
		tts=new TextToSpeech(this,this);
		Intent checktts= new Intent();
		checktts.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
		// The result of this check arrives in onActivityResult, which schedules the second
		// announcement and the ringtone.
		startActivityForResult(checktts, DATA_CHECK);
		System.out.println("Fake flag "+enfake);
		// null when the phone has no ringtone; the call then plays none.
		player=MediaPlayer.create(this,Settings.System.DEFAULT_RINGTONE_URI);
		vib =(Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		vib.vibrate(3000);

		if (enfake) {
			System.out.println("Fake Call enabled");
			fmsg=prefs.getString("fmsg", "You have  call from ");
			// The message comes before the name here; the delayed announcement puts the name
			// first.
			speakOut(fmsg+fname);
			
		}
		
		
		Button buttonDismiss = (Button) findViewById(R.id.dismiss);
		buttonDismiss.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Stop the vibration, the ringtone and the delayed announcement first, because the
				// activity finishes right after.
				vib.cancel();
				if (player != null) player.stop();
				handle.removeCallbacksAndMessages(null);
				// The HOME intent sends the user to the launcher rather than back to whatever ran
				// before the call.
				Intent intent= new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_HOME);
				startActivity(intent);
				finish();
			}
		});
		Button accept = (Button)findViewById(R.id.accept);
		accept.setOnClickListener(new View.OnClickListener() {
			
			
				public void onClick(View v) {
					vib.cancel();
					if (player != null) player.stop();
					handle.removeCallbacksAndMessages(null);
					
					// Incall receives the number, name and message under the keys cno, cname and
					// msg.
					Intent fake=new Intent(v.getContext(),Incall.class);
					fake.putExtra("cno", fno);
					fake.putExtra("cname",fname);
					fake.putExtra("msg", msg);
					startActivity(fake);
					finish();

				}

			
			
		});
	}
	
@Override
public void onInit(int status) {
	if (status == TextToSpeech.SUCCESS) {
		// A missing or unsupported language is only logged, and speech still proceeds with
		// whatever the engine has.
		int result = tts.setLanguage(Locale.US);
		System.out.println("TTS Intialized");
		if (result == TextToSpeech.LANG_MISSING_DATA
				|| result == TextToSpeech.LANG_NOT_SUPPORTED) {
			Log.e("TTS", "This Language is not supported");
		} 
	} else {
		Log.e("TTS", "Initilization Failed!");
	}

}
	
	public void speakOut(String s) {
		// QUEUE_FLUSH drops any speech still queued, so a later announcement cuts off an earlier
		// one.
		tts.speak(s,TextToSpeech.QUEUE_FLUSH, null);
	}

	private void setImage(String path) {

		try {
			// The path is relative to the app's assets; an IOException is printed and the view
			// keeps its layout image.
			InputStream ins = getAssets().open(path);
			Drawable d= Drawable.createFromStream(ins, null);
			ins.close();
			 fimage.setImageDrawable(d);
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		tts.stop();
		tts.shutdown();
		// Removing the callbacks keeps the delayed runnable from speaking or starting the ringtone
		// after the screen is gone.
		handle.removeCallbacksAndMessages(null);
		if (player != null) player.release();
		
	}
	@Override
	protected void onActivityResult(int reqCode, int resultCode, Intent data) {
		if (reqCode==DATA_CHECK) {
			// Any result code takes this path: a fresh engine is built and the announcement and
			// ringtone are posted for 2000 ms later.
			tts=new TextToSpeech(this, this);
			
			handle.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					if (enfake) {
						System.out.println("Fake Call enabled");
						speakOut(fname+" "+fmsg);
						if (player != null) player.start();
					}
				}
			}, 2000);
		}
		super.onActivityResult(reqCode, resultCode, data);
	}
	@Override
	public void onBackPressed() {
		
	}
	@Override
	protected void onPause() {
		super.onPause();
	
		if (tts!=null) {
			tts.stop();
			tts.shutdown();
		}
	}
	}
