/*
 * Lists the stored fake-call schedules and deletes one when it is tapped. The database is opened
 * only around each read or delete and closed right after, so the adapter, not the database, holds
 * the rows on screen.
 */
package com.pelrovo.callint;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

/**
 * Lists the scheduled fake calls by name. Tapping one deletes its schedule row.
 */
public class ScheduleList extends CustomTitle {
	ListView list;
	ConnectionMonitor dbsource;

@Override
public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.delcontact_list);
	list = (ListView) findViewById(R.id.listView1);
	dbsource = new ConnectionMonitor(getApplicationContext());
	dbsource.openDatabse();
	// The schedules are read while the database is open and the adapter keeps that list, so
	// closing the database next does not empty the screen.
	final ArrayAdapter<Schedule> adapter = new OptimizeQuoteList(this, dbsource.getScheduled());
	dbsource.closeDatabse();
	list.setAdapter(adapter);

	list.setOnItemClickListener(new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
			Schedule s = adapter.getItem(position);
			dbsource.openDatabse();
			// The row leaves the adapter only when deleteSchedule reports success, which keeps the
			// screen in step with the table; the row is matched by its p_id.
			if (dbsource.deleteSchedule(s.getP_id())) {
				Toast.makeText(ScheduleList.this, "Scheduled call deleted", Toast.LENGTH_SHORT).show();
				adapter.remove(s);
			}
			dbsource.closeDatabse();
		}
	});
}
}
