/*
 * Answers content queries from maps that tests fill, giving at most one row per exact URI; writes
 * change nothing. Selection, arguments and sort order are ignored, so the same row comes back for
 * any filter on that URI.
 */
package com.pelrovo.callint;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/** The host's content provider, stood in for by a test: the one row it answers for each URI. */
public class RowsProvider extends ContentProvider {
	private final Map<Uri, String[]> columns = new HashMap<>();
	private final Map<Uri, Object[]> rows = new HashMap<>();

	/**
	 * The row's values must line up with the names, and a second put on the same URI replaces
	 * both.
	 */
	void put(Uri uri, String[] names, Object... row) {
		columns.put(uri, names);
		rows.put(uri, row);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		// An unknown URI yields an empty cursor with the requested columns, or with none when no
		// projection is given.
		MatrixCursor cursor = new MatrixCursor(columns.getOrDefault(uri, projection == null ? new String[0] : projection));
		if (rows.containsKey(uri)) cursor.addRow(rows.get(uri));
		return cursor;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
