/*
 * Schedules a fake incoming call. The screen collects a caller name, number, optional picture and
 * call time, stores the entry through ConnectionMonitor, and sets an alarm that broadcasts the
 * details to MyScheduledReceiver. The shared calendar field carries the call time: the offset
 * buttons and the time picker both change it, and setCall reads it. Caller details come back
 * through onActivityResult from three pickers (ContactList, the image gallery and the system
 * contacts). Each picker sets imgurl and the flag that tells the receiver how to load imgurl. The
 * schedule counter p_id lives in the "settings" preferences and grows by one per call.
 */
package com.pelrovo.callint;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.ContentUris;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Calendar;

public class IntiateFakeCall extends CustomTitle {


	// variable declarations
	EditText cname, cno;
	String fname, fno;

	ImageButton op1, op2, addcon, addimage;
	private TimePicker timePicker1;
	/**
	 * Request codes are 1 here, 2 for CONTACT and 0 for PICK_CONTACT, so onActivityResult can tell
	 * the three pickers apart.
	 */
	private static int RESULT_LOAD_IMAGE = 1;
	private Calendar calendar;
	private int hour;
	private int minute;
	private int sec;

	String imgurl, name, number;
	ImageView img;
	protected static final int PICK_CONTACT = 0;

	// Id of the scheduled call
	int p_id = 0;
	// Db adapter class call
	ConnectionMonitor dbsource;

	protected static final int TIME_DIALOG_ID = 999;
	SharedPreferences prefs;
	SharedPreferences.Editor edit;

	/**
	 * The value is 1 for an asset path from ContactList, 2 for a gallery file, 3 for a contact
	 * photo URI and 0 when reading the contact photo fails. ContactList supplies its own value,
	 * and this screen decodes any value other than 1 from that picker as a file path.
	 */
	int flag; // Source of the caller image
	String msg = "na"; // No message, as Incall reads it, until a contact brings one
	private static int CONTACT = 2;
	TimePickerDialog timePickerDialog;
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		dbsource = new ConnectionMonitor(getApplicationContext());
		prefs = getApplicationContext().getSharedPreferences("settings", MODE_PRIVATE);
		edit = prefs.edit();
		// Setting the Calling view from xml here
		setContentView(R.layout.fakecall);

		// Getting other widgets or elements from the view using "id"

		ImageButton buttonStart = (ImageButton) findViewById(R.id.imageButton6);
		cname = (EditText) findViewById(R.id.cname);
		cno = (EditText) findViewById(R.id.cno);
		timePicker1 = (TimePicker) findViewById(R.id.timePicker1);
		// The calendar starts at the moment the screen opens, and each offset button adds to its
		// current value, so taps accumulate. Example: opening at 10:00:00 and tapping the first
		// and then the second option gives 10:00:25, then 10:01:10, with the last-tapped option
		// highlighted.
		calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());

		img = (ImageView) findViewById(R.id.fimage);
		op2 = (ImageButton) findViewById(R.id.imageButton2);
		op1 = (ImageButton) findViewById(R.id.imageButton1);
		final ImageButton op3 = (ImageButton) findViewById(R.id.imageButton3);
		final ImageButton op4 = (ImageButton) findViewById(R.id.imageButton4);

		/*
		 * Each option pushes the call time forward
		 */
		op1.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				calendar.add(Calendar.SECOND, 25);

				op1.setImageResource(R.drawable.sec15_sel);
				op2.setImageResource(R.drawable.sec30_1);
				op3.setImageResource(R.drawable.min1_1);
				op4.setImageResource(R.drawable.min5_1);

			}
		});

		op2.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				calendar.add(Calendar.SECOND, 45);
				op1.setImageResource(R.drawable.sec15_1);
				op2.setImageResource(R.drawable.sec30_sel);
				op3.setImageResource(R.drawable.min1_1);
				op4.setImageResource(R.drawable.min5_1);

			}
		});
		op3.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				calendar.add(Calendar.MINUTE, 1);
				op1.setImageResource(R.drawable.sec15_1);
				op2.setImageResource(R.drawable.sec30_1);
				op3.setImageResource(R.drawable.min1_sel);
				op4.setImageResource(R.drawable.min5_1);
			}
		});
		op4.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				calendar.add(Calendar.MINUTE, 5);
				op1.setImageResource(R.drawable.sec15_1);
				op2.setImageResource(R.drawable.sec30_1);
				op3.setImageResource(R.drawable.min1_1);
				op4.setImageResource(R.drawable.min5_sel);
			}
		});
		

		// With no offset or picked time, calendar still holds the moment the screen opened, and
		// AlarmManager delivers an alarm set in the past straight away.
		buttonStart.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				setCall(calendar); // Calling the function for
				// adding to db and set for
				// alarm

			}
		});

		addcon = (ImageButton) findViewById(R.id.addcontact);
		addcon.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_PICK,
						ContactsContract.Contacts.CONTENT_URI);
				startActivityForResult(intent, PICK_CONTACT);

			}
		});

		ImageButton custom = (ImageButton) findViewById(R.id.imageButton5);
		custom.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// false asks the dialog for a 12-hour clock.
				openTimePickerDialog(false);
			}
		});

		addimage = (ImageButton) findViewById(R.id.addimage);
		addimage.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_PICK,
						android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

				startActivityForResult(i, RESULT_LOAD_IMAGE);

			}
		});

		ImageButton addceleb = (ImageButton) findViewById(R.id.addcelebs);
		addceleb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent contacts = new Intent(v.getContext(), ContactList.class);
				startActivityForResult(contacts, CONTACT);

			}
		});

	}

	public void onActivityResult(int reqCode, int resultCode, Intent data) {
		super.onActivityResult(reqCode, resultCode, data);

		// ContactList returns the name, number, image path, message and flag as extras.
		if (reqCode == CONTACT && resultCode == RESULT_OK && null != data) {

			cname.setText(data.getExtras().getString("name"));
			cno.setText(data.getExtras().getString("number"));
			String path = data.getExtras().getString("path");
			msg = data.getExtras().getString("msg");

			flag = data.getExtras().getInt("flag");
			// Flag 1 means path names a file under the app's assets, which is read into a Drawable
			// before the stream is closed. A failure is only logged, leaving the previous image
			// and imgurl in place.
			if (flag == 1) {

				try {
					InputStream ins;

					ins = getAssets().open(path);

					Drawable d = Drawable.createFromStream(ins, null);
					ins.close();

					img.setImageDrawable(d);
					imgurl = path;
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				// Any other flag treats path as a file on storage. decodeFile yields null for an
				// unreadable path, which empties the view, while imgurl still takes the path.
				img.setImageBitmap(BitmapFactory.decodeFile(path));
				System.out.println("Image path in Intiate Contact List " + path);
				imgurl = path;
			}
		}
		if (reqCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK
				&& null != data) {

			// The gallery returns a content URI, and the MediaStore DATA column gives the file
			// path that the receiver later decodes for flag 2.
			Uri selectedImage = data.getData();

			String[] filePathColumn = { MediaStore.Images.Media.DATA };

			// Get the cursor
			Cursor cursor = getContentResolver().query(selectedImage,
					filePathColumn, null, null, null);
			// Move to first row. No cursor, no row or no DATA column keeps the image as it was.
			if (cursor == null) return;
			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			if (cursor.moveToFirst() && columnIndex >= 0) {
				String picturePath = cursor.getString(columnIndex);

				ImageView imageView = (ImageView) findViewById(R.id.fimage);
				imageView.setImageBitmap(BitmapFactory.decodeFile(picturePath));

				flag = 2;
				imgurl = picturePath;
			}
			cursor.close();
		}

		// PICK_CONTACT is 0, so this branch is separate from the two checks above, which use 2 and
		// 1.
		switch (reqCode) {
		case PICK_CONTACT:
			if (resultCode == RESULT_OK) {
				Uri contactData = data.getData();
				Cursor c = getContentResolver().query(contactData, null, null,
						null, null);
				String id = null;
				// The contact row supplies the display name and the _ID that keys the phone lookup
				// below.
				if (c.moveToFirst()) {
					name = c
							.getString(c
									.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

					cname.setText(name);
					id = c.getString(c
							.getColumnIndex(ContactsContract.Contacts._ID));

				}
				c.close();

				// Phone numbers live in the Data table, so this selects rows for this contact id
				// with the phone MIME type. The projection makes index 1 the NUMBER column.
				Cursor pCur = getContentResolver().query(
						ContactsContract.Data.CONTENT_URI,
						new String[] { ContactsContract.Data._ID,
								ContactsContract.CommonDataKinds.Phone.NUMBER,
								ContactsContract.CommonDataKinds.Phone.TYPE,
								ContactsContract.CommonDataKinds.Phone.LABEL },
						ContactsContract.CommonDataKinds.Phone.CONTACT_ID
								+ "=?"
								+ " AND "
								+ ContactsContract.Data.MIMETYPE
								+ "='"
								+ ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE
								+ "'", new String[] { String.valueOf(id) },
						null);
				pCur.moveToFirst();

				// When the contact has no phone row, the cursor has no current row, getString
				// throws, and the number field is cleared.
				try {
					number = pCur.getString(1);
				} catch (Exception e) {
					number = "";

				}
				pCur.close();
				cno.setText(number);
				long contactId = Long.parseLong(id);

				// openContactPhotoInputStream takes the contact's own URI. The same URI is stored
				// as imgurl with flag 3 so the receiver can load the photo again.
				Uri photoUri = ContentUris.withAppendedId(
						ContactsContract.Contacts.CONTENT_URI, contactId
						);

				System.out.println("Image URL in Intiate Contact " + photoUri);
				ImageView c_img = (ImageView) findViewById(R.id.fimage);
				try {
					InputStream inputStream = ContactsContract.Contacts
							.openContactPhotoInputStream(getContentResolver(),
									photoUri);
					// A contact without a photo gives a null stream and leaves flag and image as they
					// were.
					if (inputStream != null)
					/* set the contact image */
					{
						c_img.setImageBitmap(BitmapFactory
								.decodeStream(inputStream));
						inputStream.close();

						flag = 3;
						imgurl = photoUri.toString();
					}
				} 
  
				catch (Exception e) {
					// On a read error the default picture is shown and flag becomes 0, while
					// imgurl keeps its previous value.
					c_img.setImageResource(R.drawable.contact);
					flag = 0;
				}

			}
			break;

		}

	}

	@Override
	protected void onResume() {
		// The database is opened here and closed in onPause, onStop and onDestroy, so it stays
		// open only while the screen is in front. setCall still opens and closes it around its own
		// insert.
		super.onResume();
		// Database Open call
		dbsource.openDatabse();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dbsource.closeDatabse();
	}

	@Override
	protected void onPause() {
		super.onPause();
		dbsource.closeDatabse();
	}

	@Override
	protected void onStop() {
		super.onStop();
		dbsource.closeDatabse();
	}

	private void setCall(Calendar cal) {

		fname = cname.getText().toString();
		fno = cno.getText().toString();

		// Example: a stored p_id of 4 gives 5. That number keys the database row and the
		// PendingIntent request code, and it is written back after the alarm is set, so the next
		// call gets 6.
		p_id = prefs.getInt("p_id", 0);
		p_id = p_id + 1;
		// insert into table start

		dbsource.openDatabse();
		dbsource.addSchedule(p_id, fname, fno);

		dbsource.closeDatabse();
		// insert into table end

		Intent myIntent = new Intent(getBaseContext(),
				MyScheduledReceiver.class);
		// A distinct action and request code stop PendingIntent.getBroadcast from matching an
		// earlier schedule's PendingIntent. Without that, FLAG_UPDATE_CURRENT would overwrite the
		// earlier schedule's extras.
		myIntent.setAction("actionstring" + System.currentTimeMillis());
		myIntent.putExtra("cname", fname);

		myIntent.putExtra("cno", fno);
		myIntent.putExtra("fimg", imgurl);
		myIntent.putExtra("flag", flag);
		myIntent.putExtra("msg", msg);
		System.out.println("Flag value at intialization " + flag);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(
				getBaseContext(), p_id, myIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		System.out.println("Pending Intent id  to add" + p_id);
		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		
		// RTC_WAKEUP takes wall-clock milliseconds and wakes the device when the alarm fires.
		alarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(),
				pendingIntent);
		
		edit.putInt("p_id", p_id);
		edit.commit();

		// Closing the screen does not cancel anything; the call now depends only on the alarm.
		finish();
	}

	// Time Picker
	TimePickerDialog.OnTimeSetListener onTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			// Comparing against a fresh now, rather than against calendar, means a time earlier
			// today is refused rather than moved to tomorrow. Example: at 14:30, picking 14:15
			// shows the toast, while picking 14:45 sets calendar to 14:45:00.000.
			Calendar calNow = Calendar.getInstance();
			Calendar calSet = (Calendar) calNow.clone();

			calSet.set(Calendar.HOUR_OF_DAY, hourOfDay);
			calSet.set(Calendar.MINUTE, minute);
			calSet.set(Calendar.SECOND, 0);
			calSet.set(Calendar.MILLISECOND, 0);

			if (calSet.compareTo(calNow) <= 0) {
				// Chosen time has already passed today
				Toast.makeText(IntiateFakeCall.this, "Time already passed",
						Toast.LENGTH_SHORT).show();
			} else {
				// Only the time-of-day fields change, so calendar keeps its date, including any
				// day an earlier offset moved it to.
				calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
				calendar.set(Calendar.MINUTE, minute);
				calendar.set(Calendar.SECOND, 0);
				calendar.set(Calendar.MILLISECOND, 0);
			}

		}
	};

	private void openTimePickerDialog(boolean is24HourView) {
		// This local calendar hides the field and only seeds the dialog with the current time. The
		// chosen time reaches the field through onTimeSetListener.
		Calendar calendar = Calendar.getInstance();

		timePickerDialog = new TimePickerDialog(IntiateFakeCall.this,
				onTimeSetListener, calendar.get(Calendar.HOUR_OF_DAY),
				calendar.get(Calendar.MINUTE), is24HourView);
		timePickerDialog.setTitle("Set Call Time");

		timePickerDialog.show();
	}

	private static String getStringFromInputStream(InputStream contactIS) {

		BufferedReader br = null;
		StringBuilder sb = new StringBuilder();

		String line;
		try {

			br = new BufferedReader(new InputStreamReader(contactIS));
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return sb.toString();

	}
}
