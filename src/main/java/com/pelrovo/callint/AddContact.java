/*
 * Lets the user enter a contact name and number, optionally pick an image from the media store,
 * and save them as a row through ConnectionMonitor. The image button starts a pick request, and
 * onActivityResult stores the chosen file path in imgpath and shows a preview. The save button
 * checks that both fields are non-empty, opens the database and calls addContact. On success it
 * opens MainActivity and finishes.
 */
package com.pelrovo.callint;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

public class AddContact  extends CustomTitle{
	ImageButton addimg;
	EditText ctxt,ntxt;
	String cname,cno;
	
	/**
	 * Written unchanged as the flag column of every contact saved from this screen.
	 */
	int flag=2;
	ConnectionMonitor dbsource;
	/**
	 * Request code that onActivityResult matches to recognise the result of the image pick.
	 */
	private static int RESULT_LOAD_IMAGE = 1;
	ImageView imageview;
	/**
	 * Stays null until an image is picked, so a contact saved without picking one is inserted with
	 * a null image path.
	 */
	String imgpath;
@Override
public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// Replaces the content view that CustomTitle.onCreate set in the super call.
	setContentView(R.layout.addcontact);
	dbsource=new ConnectionMonitor(getApplicationContext());
	ctxt = (EditText)findViewById(R.id.cname);
	ntxt = (EditText)findViewById(R.id.cno);
addimg = (ImageButton) findViewById(R.id.addimage);
	imageview = (ImageView) findViewById(R.id.fimage);

	addimg.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
		Intent i = new Intent(
				Intent.ACTION_PICK,
				android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

		// The chosen image comes back through onActivityResult with RESULT_LOAD_IMAGE as the
		// request code.
		startActivityForResult(i, RESULT_LOAD_IMAGE);
		}
	});
	ImageButton save = (ImageButton)findViewById(R.id.save);
	save.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			cname = ctxt.getText().toString();
			cno = ntxt.getText().toString();
			// Only empty text is rejected, so whitespace passes: a name of " " has length 1 and is
			// saved.
			if(cname.length()==0 || cno.length()==0)
				{
				Toast.makeText(v.getContext(), "Please enter Contact Name and Numeber", Toast.LENGTH_SHORT).show();
				}
			else
			{
			// Opened on every save attempt and not closed in this class.
			dbsource.openDatabse();
			// addContact returns true only when the insert yields a positive row id.
			if(dbsource.addContact(cname, cno, imgpath,flag))
				{
				Toast.makeText(v.getContext(), "Contact added to Database", Toast.LENGTH_SHORT).show();
				Intent homIntent = new Intent(v.getContext(), MainActivity.class);
				startActivity(homIntent);
				// Finishing removes this form, so pressing back from MainActivity does not return
				// to it.
				finish();
				}
			else
				Toast.makeText(v.getContext(), "Error Ocurred", Toast.LENGTH_SHORT).show();
			
			}
		}
	});
}

@Override
protected void onActivityResult(int reqCode, int resultCode, Intent data) {
	super.onActivityResult(reqCode, resultCode, data);
	// A cancelled pick or a missing result intent leaves any earlier imgpath in place.
	if (reqCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK && null != data) 
	{
		Uri selectedImage = data.getData();
		String[] filePathColumn = { MediaStore.Images.Media.DATA };

		Cursor cursor = getContentResolver().query(selectedImage,
				filePathColumn, null, null, null);
		// Reads the first row only. The DATA column gives a file path, which decodeFile then loads
		// for the preview. No cursor, no row or no DATA column keeps any earlier path.
		if (cursor == null) return;
		int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
		if (cursor.moveToFirst() && columnIndex >= 0) {
			String picturePath = cursor.getString(columnIndex);
			imgpath = picturePath;
			imageview.setImageBitmap(BitmapFactory.decodeFile(picturePath));
		}
		cursor.close();
	}
}

}
