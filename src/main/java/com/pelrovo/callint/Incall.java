/*
 * Shows a call screen with the name and number from the "cname" and "cno" extras and the current
 * time. Once text-to-speech is ready it speaks the "msg" extra, unless that is "na". The end-call
 * button goes to the home screen and finishes, and back does nothing. A DATA_CHECK result rebuilds
 * the engine and speaks again after a delay, and onDestroy releases the engine.
 */
package com.pelrovo.callint;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.speech.tts.TextToSpeech.OnInitListener;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Incall  extends Activity implements OnInitListener{
	String fname;
	String fno,msg;
	TextView phno,cname,timetxt;
	private static int DATA_CHECK =1;
	TextToSpeech tts;
	 @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.incall);
	        tts = new TextToSpeech(this, this);
		    // getExtras() must return a bundle, and "msg" must be present, since onInit and the
		    // delayed task call equals on it.
		    fname = getIntent().getExtras().getString("cname");
	        fno = getIntent().getExtras().getString("cno");
	        msg = getIntent().getExtras().getString("msg");
	        phno=(TextView) findViewById(R.id.phno); 
	        cname=(TextView) findViewById(R.id.cname); 
	        timetxt=(TextView) findViewById(R.id.time); 
	        // HH gives 24-hour time, for example 21:05:09.
	        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
	        Date now = new Date();
	        String time= sdf.format(now);
	        timetxt.setText(time);
	        phno.setText(fno);
	        cname.setText(fname);
	        ImageView endcall = (ImageView) findViewById(R.id.endcall);
	        endcall.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(Intent.ACTION_MAIN);
					intent.addCategory(Intent.CATEGORY_HOME);
					startActivity(intent);
					finish();
				}
			});

	}
	 
	 @Override
	public void onBackPressed() {
		 		 
	}

	@Override
	public void onInit(int status) {
		 if (status == TextToSpeech.SUCCESS) {

		        int result = tts.setLanguage(Locale.US);
		        System.out.println("TTS Intialized");
		        // "na", the value addContact stores, means nothing is spoken. The language result
		        // is checked only after the speak call.
		        if(!msg.equals("na"))

		        speakOut(msg);
		        if (result == TextToSpeech.LANG_MISSING_DATA
		            || result == TextToSpeech.LANG_NOT_SUPPORTED) {
		           Log.e("TTS", "This Language is not supported");
		        }  
		       

		     } else {
		        Log.e("TTS", "Initilization Failed!");
		     }

		
	}
	public void speakOut(String str) {
		
		
		tts.speak(str, TextToSpeech.QUEUE_FLUSH,null);
		
	}
	
	@Override
	protected void onActivityResult(int reqCode, int resultCode, Intent data) {
		if (reqCode == DATA_CHECK) {
			// The new engine's onInit also speaks msg, so after this result msg is spoken once on
			// init and again after 2000 ms.
			tts.shutdown();
			tts = new TextToSpeech(this, this);
			Handler handle = new Handler();
			   handle.postDelayed(new Runnable() {
			     @Override
			     public void run() {
			    	 if(!msg.equals("na"))
						 speakOut(msg);
			     }

			 }, 2000);
		}
		super.onActivityResult(reqCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		tts.stop();
		tts.shutdown();
	}
}
