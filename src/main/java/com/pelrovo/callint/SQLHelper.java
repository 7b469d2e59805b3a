package com.pelrovo.callint;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * call.db ships in the assets and is copied on first use. onCreate and onUpgrade are empty, so the
 * schema comes only from the bundled file.
 */
public class SQLHelper extends SQLiteOpenHelper {
	private Context context;

	public static final String FAVOURITE_TABLE = "fav_table";
	public static final String FAV_ID = "fav_id";
	public static final String SMS_ID = "sms_id";
	public static final String FAV_SMS = "fav_sms";

	public static final String FAV_CLASS = "fav_class";
	public static final String FAV_LANG = "fav_lang";
	private static final String DATABASE_NAME = "call.db";
	boolean status=false;

	private static final int DATABASE_VERSION = 1;

	/**
	 * The copy lands where SQLiteOpenHelper opens the database.
	 */
	File dbfile;

	public SQLHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context=context;
		dbfile = context.getDatabasePath(DATABASE_NAME);
		status = dbfile.exists();
		System.out.println(status);

		try {
			// First run: copy the bundled database from the assets
			if (!status) {
				close();
				dbfile.getParentFile().mkdir();

				InputStream input=context.getAssets().open(DATABASE_NAME);
				String outFileName=dbfile.getPath();

				OutputStream output=new FileOutputStream(outFileName);
				byte[] buffer = new byte[1024];
				int length;
				// Copies in 1024-byte chunks until read returns -1.
				while ((length = input.read(buffer))>0) {
					output.write(buffer, 0, length);
				}
				output.flush();
				output.close();
				input.close();
				// Opening once after the copy lets SQLiteOpenHelper stamp version 1 on the file.
				this.getWritableDatabase().close();
			}

		} catch (Exception e) {
			// A failed copy is logged and its partial file removed, so the next run copies again.
			// The constructor still returns.
			e.printStackTrace();
			dbfile.delete();
		}


	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
