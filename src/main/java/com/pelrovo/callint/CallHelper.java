/*
 * Speaks announcements with text-to-speech for incoming calls, outgoing calls and received SMS.
 * The constructor creates the engine, the listeners and two preference stores. start() registers
 * the call-state listener and both receivers, and stop() removes them and shuts the engine down,
 * so start() has to run first. On ringing and on each SMS, the handlers reread the preferences,
 * turn the number into a display name with getContact, and speak only in normal ringer mode when a
 * preference flag allows it.
 */
package com.pelrovo.callint;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.speech.tts.TextToSpeech;
import android.speech.tts.TextToSpeech.OnInitListener;
import android.telephony.PhoneStateListener;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.HashMap;
import java.util.Locale;

public class CallHelper implements  OnInitListener  {


    private TelephonyManager tm;
    private CallStateListener callStateListener;
    private OutgoingReceiver outgoingReceiver;
    private SMSListerner smsrec;
    private Context ctx;
    private TextToSpeech tts;
    String msgtext;
    /**
     * Read from the default preferences when a call rings; speakOut applies the last values read,
     * which are 0 until the first ring.
     */
    float speed,pitch;
    private boolean msgflag,readflag,serviceflag,callflag;
    /**
     * Picks the word order of a known caller's announcement: 1 puts the name first, 2 puts msgtext
     * first, and any other value uses a fixed "is calling".
     */
    int afbf;
    String  afbfstr;
    /**
     * prefs is the private "settings" file with the on/off flags; dprefs is the default store with
     * speed, pitch, afbf and the call message.
     */
    private SharedPreferences prefs,dprefs;
    /**
     * The stream id is kept as a string because the TTS parameter map takes string values.
     */
    private static final String STREAM_SYSTEM_STR = Integer.toString(AudioManager.STREAM_SYSTEM);
    private AudioManager mAudioManager;
	private int mode;

    public CallHelper(Context ctx) {
    	
        this.ctx = ctx;
        // This object is the init listener, so onInit sets the language once the engine is ready.
        tts = new TextToSpeech(ctx, this);
        callStateListener = new CallStateListener();
        outgoingReceiver = new OutgoingReceiver();
        smsrec = new SMSListerner();
    	prefs = ctx.getSharedPreferences("settings",
    			Context.MODE_PRIVATE);
        dprefs=PreferenceManager.getDefaultSharedPreferences(ctx);
      

    }

    public void start() {
    	
        tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        // With LISTEN_CALL_STATE, CallStateListener.onCallStateChanged receives each call state
        // change.
        tm.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
       
        IntentFilter smsFilter = new IntentFilter();  
        smsFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
        ctx.registerReceiver(smsrec, smsFilter); 
        ctx.registerReceiver(outgoingReceiver, new IntentFilter(Intent.ACTION_NEW_OUTGOING_CALL));
    }

    /**
     * Unregistering smsrec or outgoingReceiver throws if start() never registered it.
     */
    public void stop() {
    	
        // tm is assigned only in start(), so start() must have run before this.
        tm.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
        ctx.unregisterReceiver(smsrec);
        ctx.unregisterReceiver(outgoingReceiver);
          // A shut-down engine can't speak again, so a stopped helper can't be restarted and a new
          // one is needed.
          if (tts != null) {
	            tts.stop();
	            tts.shutdown();
	         }
    }

	public void speakOut(String str) {
    	System.out.println(" Number is " + str);
    	HashMap<String, String> ops = new HashMap<String, String>();
    	 // Each utterance is tagged "call" and routed to the system stream.
    	 ops.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "call");
    	 ops.put(TextToSpeech.Engine.KEY_PARAM_STREAM, STREAM_SYSTEM_STR);
    	tts.setPitch(pitch);
    	tts.setSpeechRate(speed);

		// QUEUE_FLUSH drops any speech still playing, so a new announcement cuts off one in
		// progress.
		tts.speak(str, TextToSpeech.QUEUE_FLUSH,ops);
		
	}

	

	@Override
	public void onInit(int status) {
		 // Sets the language to US English. If data is missing or the language isn't supported,
		 // the code only logs an error; later speak calls still run.
		 if (status == TextToSpeech.SUCCESS) {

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
	

    
	/**
	 * Only the ringing state does anything; every other state reaches the default break.
	 */
	private class CallStateListener extends PhoneStateListener {
        public void onCallStateChanged(int state, String incomingNumber) {
        	
      switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
					// Returns a display name, a text beginning "Unknow Number" when no contact
					// matches, or "No contact" when the lookup threw.
					String result = getContact(incomingNumber);

					serviceflag = prefs.getBoolean("startser", false);

					String speedstr = dprefs.getString("speed", "0");
					// parseFloat throws NumberFormatException on a non-numeric stored value; the
					// default "0" gives 0.0.
					speed=Float.parseFloat(speedstr);
		String pitchstr = dprefs.getString("pitch", "0");
		pitch=Float.parseFloat(pitchstr);
		System.out.println("Speed " +speed);
		System.out.println("Pitch rate " +pitch);
		tts.setPitch(pitch);
		tts.setSpeechRate(speed);
		callflag = prefs.getBoolean("callc", false);
		afbfstr = dprefs.getString("afbf", "0");
		// A stored "2" gives afbf 2, which selects the message-first order below.
		afbf=Integer.parseInt(afbfstr);
		
		// " is calling" is used when the preference is unset.
		msgtext=dprefs.getString("callmsg"," is calling");
				mAudioManager = (AudioManager) ctx
						.getSystemService(Context.AUDIO_SERVICE);
				mode = mAudioManager.getRingerMode();
				System.out.println(mode);
				
				// Silent and vibrate modes skip every incoming-call announcement.
				if (mode == AudioManager.RINGER_MODE_NORMAL) {
				
					// A missing contact is detected by the substring "Unknow", which both
					// not-found texts contain but "No contact" does not, so after an exception the
					// name branch speaks "No contact".
					if ((!result.contains("Unknow"))){
							// Either the "callc" or the "startser" flag turns on call
							// announcements.
							if((callflag == true || serviceflag ==true))
						{
 						// With name "Ann" and msgtext "is calling", afbf 1 speaks "Ann is calling"
 						// and afbf 2 speaks "is calling Ann".
 						if(afbf==1)
 						{
							speakOut(result+ " "+msgtext);
 						}
 						else if(afbf==2)
 						{
 							speakOut(msgtext+ " "+result);
 						}
 						else
 						{
 							speakOut(result+ " "+"is calling");
 						}
						}
							
					}
					else
					{
						// An unknown caller is announced with the not-found text followed by the
						// raw incoming number.
						if((callflag == true || serviceflag ==true))
							speakOut("You have a call from "+ result+" "+incomingNumber);
					}
					
				}
            // The ringing case has no break and falls through to this one, which just breaks.
            default:
                break;
            }
        }
    }
	
	
    /**
     * Announces every outgoing call, with no ringer-mode or preference check; a missing number
     * extra is spoken as "null".
     */
    public class OutgoingReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String number = intent.getStringExtra("android.intent.extra.PHONE_NUMBER");

            speakOut("Outgoing call to " + number);
        }

    }
    
    public class SMSListerner extends BroadcastReceiver {

    	 
    	  @Override
    	  public void onReceive(Context context, Intent intent) {
    		// Same action as the filter registered in start().
    		if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) { 
    	    //---get the SMS message passed in---
    	    Bundle bundle = intent.getExtras();        
    	    SmsMessage[] msgs = null;
    	    String msg_from = null;
    	    String msgBody = "";
    	    if(bundle != null){

    	//---retrieve the SMS message received---
    	    	  try{
    	                // "pdus" holds one byte array per message part. The loop keeps the sender
    	                // of the last part and joins the bodies of all parts.
    	                Object[] pdus = (Object[]) bundle.get("pdus");
    	                msgs = new SmsMessage[pdus.length];
    	                for(int i=0; i<msgs.length; i++){
    	                	
    	                    msgs[i] = SmsMessage.createFromPdu((byte[])pdus[i]);
    	                    msg_from = msgs[i].getOriginatingAddress();
    	                    msgBody += msgs[i].getMessageBody();
    	                    System.out.println(" The message is " + msg_from);

    	                }
    	            }catch(Exception e){
    	            	// After a parse failure, msg_from and msgBody keep whatever was built so
    	            	// far, and the lookup and announcements still run.
    	            	e.printStackTrace();
    	                    }   
    	mAudioManager = (AudioManager) ctx
    			.getSystemService(Context.AUDIO_SERVICE);
    	mode = mAudioManager.getRingerMode();
    	
    	String result = getContact(msg_from);
    	
            serviceflag = prefs.getBoolean("startser", false);
            msgflag = prefs.getBoolean("msgc", false);
 		readflag = prefs.getBoolean("readc", false);
 		System.out.println("Message flag " +msgflag);
 		System.out.println("Service flag " +serviceflag);

   	     // The two checks are independent. With "startser" on, both fire, and QUEUE_FLUSH makes
   	     // the full read-out replace the sender-only announcement at once.
   	     if ( (msgflag ==true  || serviceflag==true) && (mode == AudioManager.RINGER_MODE_NORMAL)) {
				System.out.println("Message Contact");
				speakOut("Message from "+ result+" "+msg_from);
		}
  	  // This is the only branch that speaks the message body.
  	  if ((readflag ==true || serviceflag ==true) && (mode == AudioManager.RINGER_MODE_NORMAL)) {
							speakOut("Message from "+ result+" "+msg_from+" "+msgBody);
					}
				
    	    
    	    }
			else{
    	    	System.out.println("Bundel is null");
    	    }
    	  }
    	  }
    	 }

	/**
	 * Queries the PhoneLookup filter URI for phno and returns the first row's display name. It
	 * returns "Unknow Number" for no match or a null resolver, "Unknow Number " with a trailing
	 * space for a null cursor, and "No contact" if anything throws.
	 */
	private String getContact(String phno) {
		String result="Unknow Number";
		System.out.println(" Number in Scanner " + phno);
		Uri uri;
		try {
			// Uri.encode escapes characters such as '+', so the whole number forms one path
			// segment.
			uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,Uri.encode(phno));
			String[] projection = new String[] {
					ContactsContract.PhoneLookup._ID,
					ContactsContract.PhoneLookup.DISPLAY_NAME };
			String selection = null;
			String[] selectionArgs=null;

			// When several contacts share the number, the alphabetically first name is the one
			// returned.
			String sortOrder = ContactsContract.PhoneLookup.DISPLAY_NAME
					+ " COLLATE LOCALIZED ASC";

			ContentResolver cr = ctx.getContentResolver();
			if (cr != null) {
				Cursor resultCur = cr.query(uri, projection, selection,
						selectionArgs, sortOrder);
				if (resultCur != null) {
					if (resultCur.moveToNext()) {

						// The id is only logged; the returned value is the display name.
						String contactId = resultCur.getString(resultCur
								.getColumnIndex(ContactsContract.Contacts._ID));
						String contactName = resultCur
								.getString(resultCur
										.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME));

						Log.e("Info", "Contact Id : " + contactId);
						Log.e("Info", "Contact Display Name : " + contactName);
						result=contactName;
						
					}
					resultCur.close();
				}
				else
				{
					result ="Unknow Number ";
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
			result="No contact";
		}
		
		return result;
	}
}
