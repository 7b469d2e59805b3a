/*
 * Settings screen built from R.layout.prefs, with test entries that speak sample phrases through a
 * TextToSpeech engine owned by this activity. onCreate seeds the default call messages and then
 * wires four preference clicks: an announcement test, a pitch and speed test, a fake-call message
 * test, and a link to AddContact. onInit selects US English and opens the TTS data installer when
 * that language is missing. onDestroy stops the engine and shuts it down.
 */
package com.pelrovo.callint;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import java.util.Locale;

@SuppressWarnings("deprecation")
public class SettingPrefs extends PreferenceActivity implements TextToSpeech.OnInitListener{
	private TextToSpeech tts;
	SharedPreferences prefs;
	SharedPreferences.Editor edit;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.layout.prefs);
         prefs=PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        edit=prefs.edit();
        // callmsg and fmsg start as "is calling" until the user stores their own.
        if (!prefs.contains("callmsg")) edit.putString("callmsg", "is calling");
        if (!prefs.contains("fmsg")) edit.putString("fmsg", "is calling");
        // The commit runs even when both keys already exist, in which case nothing changes.
        edit.commit();
        tts=new TextToSpeech(getApplicationContext(), this);  
        Preference customcalltest=findPreference("calltest");
        customcalltest.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
          
                String afbf= prefs.getString("afbf", "0");
                System.out.println("After Before flag "+afbf);
                // "afbf" must hold an integer string. For example, "1" with the message "is
                // calling" speaks "Contact is calling", "2" speaks "is calling contact", and any
                // other number speaks "contact is calling".
                int afbfalg=Integer.parseInt(afbf);
                
                String callmsg = prefs.getString("callmsg", "Is calling");
                if (afbfalg==1) {
                	speakOut("Contact "+callmsg);
					
				}else if(afbfalg==2)
				{
					speakOut(callmsg+" contact");
				}else {
					speakOut("contact "+callmsg);
				}
                // Returning false leaves the click unconsumed, so the preference's default
                // handling still runs.
                return  false;
            }
        }); 
        Preference speedtest= findPreference("sptest");
        speedtest.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			
			@Override
			public boolean onPreferenceClick(Preference preference) {
				
				
	             String pitchstr= prefs.getString("pitch", "0");
	             // Pitch and speed are stored as strings and parsed as floats; when a key is
	             // unset, "0" passes 0.0 to the engine.
	             float pitch=Float.parseFloat(pitchstr);
	             
	             String speedstr= prefs.getString("speed", "0");
	             float speed=Float.parseFloat(speedstr);
				
	              
	            
	             // These values stay on the engine, so later test phrases in this activity use the
	             // same pitch and rate.
	             tts.setPitch(pitch);
	             tts.setSpeechRate(speed);
	             speakOut("This is a test call");
				return false;
			}
		});
        Preference faketest= findPreference("faketest");
        faketest.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {
				 String fakemsg=prefs.getString("fmsg", "is calling");
				speakOut("contact "+fakemsg);
		
				return false;
			}
		});
        Preference addcon=findPreference("addcon");
        addcon.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			
			@Override
			public boolean onPreferenceClick(Preference preference) {
				 Intent addconIntent=new Intent(getApplicationContext(),AddContact.class);
				 startActivity(addconIntent);
					
				return false;
			}
		});
     
        
	}
	
	
	@Override
	public void onInit(int status) {
		
		if (status == TextToSpeech.SUCCESS) {
			int result = tts.setLanguage(Locale.US);
			System.out.println("TTS Intialized");
			if (result == TextToSpeech.LANG_MISSING_DATA
					|| result == TextToSpeech.LANG_NOT_SUPPORTED) {
				Log.e("TTS", "This Language is not supported");
				// Opens the engine's installer for language data when US English is missing or
				// unsupported.
				Intent installIntent = new Intent();
			    installIntent.setAction(
			        TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
			    startActivity(installIntent);
			} 
		} else {
			Log.e("TTS", "Initilization Failed!");
		}
		
	}
	
	
	
	public void speakOut(String s) {
		// Repeated test clicks flush the queue, so each new phrase interrupts the one before it.
		tts.speak(s,TextToSpeech.QUEUE_FLUSH, null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		tts.stop();
		tts.shutdown();
	}
}
