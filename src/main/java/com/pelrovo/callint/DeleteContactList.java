/*
 * Fills a list with every stored contact through an OptimizeDeleteContactList adapter. The
 * database is opened only to load conlist and is closed at the end of onCreate; the tap handler
 * uses only the in-memory objects.
 */
package com.pelrovo.callint;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.List;

/**
 * Lists stored contacts. Tapping one returns its name, number, image path, message and flag as the
 * result and closes the screen.
 */
public class DeleteContactList extends CustomTitle {
	ListView list;
	ConnectionMonitor dbsource;
	List<Contact> conlist;
	
@Override
public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.delcontact_list);
	list = (ListView) findViewById(R.id.listView1);
	dbsource = new ConnectionMonitor(getApplicationContext());
	dbsource.openDatabse();
	conlist =dbsource.getContacts(); 
	ArrayAdapter<Contact> adapter = new OptimizeDeleteContactList(this, conlist);
	list.setAdapter(adapter);
	
	list.setOnItemClickListener(new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
			// The adapter returns the Contact object behind the tapped row.
			Contact c = (Contact) list.getItemAtPosition(position);
			String imgpath=c.getImageurl();
			String name=c.getName();
			String number=c.getNumber();
			int flag =c.getFlag();
			

			// Reuses the intent that started this screen as the result, so any extras the caller
			// put in it go back together with the contact fields.
			Intent i = getIntent();
			i.putExtra("name", name);
			i.putExtra("number", number);
			i.putExtra("path", imgpath);
			i.putExtra("flag", flag);
			i.putExtra("msg", c.getMsg());
			setResult(RESULT_OK, i);
			finish();
		}
	});
	
	// Closing here does not affect the list, because conlist already holds every row.
	dbsource.closeDatabse();
}
}
