/*
 * Checks the tables DatabaseHelper creates, by listing sqlite_master. It then runs AvatarManager's
 * row operations between open and quit, in the order a sync would: insert, look up, find the
 * newest change, mark downloaded, and reset after a change. The newest change and the
 * not-downloaded list come from the rows inserted here.
 */
package com.dalromex.dbtel.features.avatar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalromex.dbtel.AppTestRunner;
import com.dalromex.dbtel.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Arrays;
import java.util.List;

/**
 * The app's database tables, and the avatars table written as AvatarManager's sync writes it.
 */
@RunWith(AppTestRunner.class)
public class AvatarTableRulesTest {

	@Test
	public void tablesCreatedAndAvatarRowsKept() {
		SQLiteDatabase db = DatabaseHelper.getDatabase();
		Cursor tables = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'", null);
		StringBuilder names = new StringBuilder();
		while (tables.moveToNext()) {
			// Each name is followed by a space, so contains(table + " ") only matches where the
			// name ends.
			names.append(tables.getString(0)).append(' ');
		}
		tables.close();
		for (String table : new String[] { "vippie_avatars", "vippie_numbers", "contacts", "messages", "xmpp_messages" }) {
			assertTrue(names.toString(), names.toString().contains(table + " "));
		}

		AvatarManager manager = new AvatarManager();
		manager.open();
		// An empty table has no newest change, so null.
		assertEquals(null, manager.getNewestLastChange());
		manager.insertAvatar("1000001", "2024-01-02T03:04:05", "0");
		manager.insertAvatar("1000002", "2024-03-01T00:00:00", "1");
		assertTrue(manager.existsInDatabase("1000001"));
		assertFalse(manager.existsInDatabase("1000003"));
		// The newest change is the larger of the two stamps inserted.
		assertEquals("2024-03-01T00:00:00", manager.getNewestLastChange());
		// Only the row inserted with "0" is listed as not downloaded.
		assertEquals(Arrays.asList("1000001"), (List<?>) manager.getLoginsNotDownloaded());

		manager.setThumbnailFilename("1000001", "1000001_thumbnail.jpg");
		manager.setDownloaded("1000001", "1");
		assertEquals("1000001_thumbnail.jpg", manager.getThumbnailFilename("1000001"));
		// A thumbnail plus a downloaded value of "1" reads back as "downloaded".
		assertEquals("downloaded", manager.describeDownloadStatus(manager.getDownloaded("1000001")));
		// a changed avatar is not on the device any more
		manager.updateAvatarRecord("1000001", "2024-05-05T05:05:05", "0");
		// updateAvatarRecord resets the row: the thumbnail becomes the text "null" and the status
		// not downloaded.
		assertEquals("null", manager.getThumbnailFilename("1000001"));
		assertEquals("not downloaded", manager.describeDownloadStatus(manager.getDownloaded("1000001")));
		// A login with no row reports "not exist".
		assertEquals("not exist", manager.describeDownloadStatus(manager.getDownloaded("1000009")));
		manager.quit();
	}
}
