/*
 * Stands in for the phone's media store: the device's media provider behind MediaStore (authority
 * "media"), which Robolectric doesn't have. It keeps the images, videos and audio that other apps
 * (camera, gallery, recorder) put in it, each with its file ("_data") and type, in an in-memory
 * SQLite table. It answers the query for an item that the app makes to find the item's file, opens
 * an item's file, and takes in the files the platform scans when the app hands a file:// URI to
 * another app. AppRun registers it as the device has it; tests play the other apps by inserting.
 */
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URLConnection;

public class MediaProvider extends ContentProvider {

	private static final int ITEMS = 1;
	private static final int ITEM = 2;

	private static final UriMatcher URIS = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		URIS.addURI("media", "*/*/media", ITEMS);
		URIS.addURI("media", "*/*/media/#", ITEM);
	}

	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, kind TEXT, _data TEXT, mime_type TEXT)");
		return true;
	}

	/** The kind of item a URI names: "images", "video" or "audio". */
	private static String kind(Uri uri) {
		return uri.getPathSegments().get(1);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		// A collection URI gives null here, whereas the device's media store lists the
		// collection's items.
		if (URIS.match(uri) != ITEM) {
			return null;
		}
		return db.query("files", projection, "kind = ? AND _id = ?", new String[] { kind(uri), uri.getLastPathSegment() }, null,
				null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		if (URIS.match(uri) != ITEMS) {
			return null;
		}
		ContentValues row = new ContentValues(values);
		row.put("kind", kind(uri));
		long id = db.insert("files", null, row);
		Uri item = ContentUris.withAppendedId(uri, id);
		getContext().getContentResolver().notifyChange(item, null);
		return item;
	}

	/**
	 * "scan_file" puts the file at the path (arg) in the store, as the platform asks it for each
	 * file:// URI the app hands to another app (such as the camera's output), and answers the
	 * item's URI.
	 */
	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		if (!"scan_file".equals(method) || arg == null) {
			return null;
		}
		String type = URLConnection.guessContentTypeFromName(arg);
		String kind = "images";
		if (type != null && (type.startsWith("video/") || type.startsWith("audio/"))) {
			kind = type.substring(0, 5);
		}
		ContentValues row = new ContentValues();
		row.put("_data", arg);
		row.put("mime_type", type);
		Bundle out = new Bundle();
		out.putParcelable(Intent.EXTRA_STREAM, insert(Uri.parse("content://media/external/" + kind + "/media"), row));
		return out;
	}

	/** The item's file, for reading or writing. */
	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		Cursor c = query(uri, new String[] { "_data" }, null, null, null);
		try {
			if (c == null || !c.moveToFirst()) {
				throw new FileNotFoundException(uri.toString());
			}
			File file = new File(c.getString(0));
			file.getParentFile().mkdirs();
			return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		// Changes nothing and reports 0 rows, where the device updates the matching items.
		return 0;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		// Removes nothing and reports 0 rows, where the device deletes the matching items.
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		// No type for any URI, where the device answers an item's MIME type.
		return null;
	}
}
