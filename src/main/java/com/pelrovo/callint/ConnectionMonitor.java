/*
 * Wraps the SQLite database from SQLHelper with insert, list and delete methods for the "celebs"
 * contact table and the "schedule" table. openDatabse must run before any other method, because
 * they all use the database field, which stays null until then. Rows come back as Contact or
 * Schedule objects, filled in by column name by the two cursor mappers.
 */
package com.pelrovo.callint;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class ConnectionMonitor {

	// Database fields
	private SQLiteDatabase database;
	private SQLHelper dbhelper;

	public ConnectionMonitor(Context context) {
		dbhelper = new SQLHelper(context);
	}

	public void openDatabse() throws SQLException {
		database = dbhelper.getWritableDatabase();
	}

	public void closeDatabse() throws SQLException {
		dbhelper.close();
	}


	/**
	 * insert returns the new row id or -1 on failure, so only a positive id counts as success.
	 */
	public boolean addSchedule(int p_id, String fname,String  fno) {
		boolean flag=false;
		ContentValues values = new ContentValues();
		values.put("p_id", p_id);
		values.put("s_name", fname);
		values.put("s_number", fno);
	if(database.insert("schedule", null, values)>0)
			flag = true;
	return flag;

		}
		
	/**
	 * Returns every schedule row; an empty table gives an empty list because moveToFirst returns
	 * false.
	 */
	public List<Schedule> getScheduled() {
		List<Schedule> slist = new ArrayList<Schedule>();

		Cursor cursor = database.rawQuery("select * from schedule",null);

		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {
				Schedule s = cursorToSchedule(cursor);
				slist.add(s);
				cursor.moveToNext();
			}
		}
		
		cursor.close();
		return slist;
	}
	//  add contact 
	
	public boolean addContact(String name, String phone,String imgp,int flag)
	{
		boolean f=false;
		ContentValues values = new ContentValues();
		values.put("c_name", name);
		values.put("c_phone", phone);
		values.put("c_imgpath",imgp);
		values.put("flag",flag);
		// New contacts always get msg "na", which Incall treats as nothing to speak.
		values.put("msg","na");
		if(database.insert("celebs",null, values)>0)
			f=true;
		return f;
	}
	
	public List<Contact> getContacts() {
		List<Contact> conlist = new ArrayList<Contact>();

		Cursor cursor = database.rawQuery("select * from celebs",null);

		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {
				Contact c = cursorToContact(cursor);
				conlist.add(c);
				cursor.moveToNext();
			}
		}
		
		cursor.close();
		return conlist;
	}
	
	public boolean deleteContact(int id)
	{
		boolean del=false;
		// The id is joined into the where clause, so id 5 gives "c_id = 5"; the result is true if
		// at least one row was removed.
		int d= database.delete("celebs", "c_id"+" = "+id, null);
		if(d>0)
			del= true;
	return del;
		
	}
	
	public boolean deleteSchedule(int p_id)
	{
	
		boolean flag=false;
		// Removes every schedule row with this p_id, not only one.
		int d= database.delete("schedule", "p_id"+" = "+p_id, null);
		if(d>0)
			flag= true;
	return flag;
	}
	/**
	 * Columns are looked up by name, so the table must have p_id, s_id, s_name and s_number.
	 */
	private Schedule cursorToSchedule(Cursor c) {
		Schedule s = new Schedule();
		s.setP_id(c.getInt(c.getColumnIndex("p_id")));
		s.setS_id(c.getInt(c.getColumnIndex("s_id")));
		s.setS_name(c.getString(c.getColumnIndex("s_name")));
		s.setS_number(c.getString(c.getColumnIndex("s_number")));
		return s;
	}
	
	private Contact cursorToContact(Cursor cursor)
	{
		Contact c = new Contact();
		c.setC_id(cursor.getInt(cursor.getColumnIndex("c_id")));
		c.setName(cursor.getString(cursor.getColumnIndex("c_name")));
		c.setNumber(cursor.getString(cursor.getColumnIndex("c_phone")));
		c.setImageurl(cursor.getString(cursor.getColumnIndex("c_imgpath")));
		c.setFlag(cursor.getInt(cursor.getColumnIndex("flag")));
		c.setMsg(cursor.getString(cursor.getColumnIndex("msg")));
		return c;
	}
}
