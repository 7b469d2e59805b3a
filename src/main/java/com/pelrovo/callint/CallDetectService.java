package com.pelrovo.callint;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.IBinder;

/**
 * Starts a CallHelper on each start command, stopping the one before, and stops it when the
 * service is destroyed.
 */
public class CallDetectService extends Service{
	private int ringerMode;
	private CallHelper callHelper;
	private AudioManager am;
	
	@Override
	public void onCreate() {
		super.onCreate();
		am = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
		ringerMode = am.getRingerMode();

	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		am = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
		ringerMode = am.getRingerMode();
		// A later start command releases the helper that the earlier one started.
		if (callHelper != null) callHelper.stop();
		callHelper = new CallHelper(this);
		int res=super.onStartCommand(intent, flags, startId);
		// Normal, silent and vibrate all lead to start(). Whether anything is spoken is decided
		// inside CallHelper, which only speaks in normal ringer mode.
		if (ringerMode == AudioManager.RINGER_MODE_NORMAL){
	         System.out.println("In normal ringer");
	         callHelper.start();
		 }
		 if (ringerMode == AudioManager.RINGER_MODE_SILENT||ringerMode == AudioManager.RINGER_MODE_VIBRATE){
		 System.out.println("In slient");
		 callHelper.start();
		 } 
		 return (res);
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters the call and SMS listeners and shuts down the speech engine.
		callHelper.stop();
	}

}
