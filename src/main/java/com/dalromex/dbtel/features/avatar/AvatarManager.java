/*
 * Keeps contact avatar images in step with the avatar web endpoint by posting check, get and add
 * requests and saving JPEG files under /sdcard/DbTel/avatars. For each login it records the
 * last-change timestamp, a download flag and filenames in the vippie_avatars table. Work is queued
 * as tasks on a Handler bound to a looper from LooperProvider. open() must run before most
 * database helpers are used, and quit() stops the looper until a later open() builds a new
 * handler. A SIP registration turning to 200 calls init(), which either posts a first full check
 * or schedules a debounced one. Listeners are told when thumbnails are saved, avatars removed or
 * loading finishes.
 */
package com.dalromex.dbtel.features.avatar;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;

import com.dalromex.dbtel.DatabaseHelper;
import com.dalromex.dbtel.VippieApplication;
import com.dalromex.dbtel.network.ApiCredentials;
import com.dalromex.dbtel.network.HttpClientHelper;
import com.dalromex.dbtel.settings.AppSettings;
import com.dalromex.dbtel.settings.SettingsStore;
import com.dalromex.dbtel.util.DateFormatter;
import com.dalromex.dbtel.util.LooperProvider;
import com.jalvatra.account.AccountConfig;
import com.jalvatra.sip.SipAccount;
import com.jalvatra.sip.SipAccountListener;
import com.jalvatra.sip.SipFailure;
import com.jalvatra.sip.SipService;
import com.jalvatra.util.Logger;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArraySet;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class AvatarManager implements SipAccountListener {

	/**
	 * Set by open(). Most query and update methods use it without a null check, so they need
	 * open() first. getNewestLastChange opens it itself, and getThumbnailFilename returns "null"
	 * when it is missing.
	 */
	private SQLiteDatabase database;
	/**
	 * Each notify loop iterates a snapshot, so a listener may add or remove listeners during a
	 * callback. Adding the same listener twice keeps one entry.
	 */
	private final CopyOnWriteArraySet<AvatarListener> listeners;
	/**
	 * Null after quit(); every schedule and post method checks it and only logs an error when it
	 * is missing.
	 */
	private Handler handler;

	public AvatarManager() {
		listeners = new CopyOnWriteArraySet<AvatarListener>();
		// Builds the handler at construction, so tasks can be posted before open().
		ensureHandler();

	}

	private boolean hasHandler() {
		return handler != null;
	}

	private void ensureHandler() {
		if (!hasHandler()) {
			createHandler();
		}
	}

	private void createHandler() {
		Logger.debug("AvatarManager: creating handler");
		// Posted tasks and the delayed check message with what 0 run on the looper that
		// LooperProvider returns.
		handler = new AvatarHandler(this, new LooperProvider().getLooper());
		Logger.debug("AvatarManager: creating handler done handler is: " + handler);
	}

	public void open() {
		Logger.debug("AvatarManager: open()");
		database = DatabaseHelper.getDatabase();
		// the avatar files (and the profile's camera and crop files) are written into this folder
		new File("/sdcard/DbTel/avatars/temp/").mkdirs();
		// Recreates the handler if quit() cleared it, so quit followed by open resumes scheduling.
		ensureHandler();
	}

	public void init() {
		Logger.debug("AvatarManager called init");
		AppSettings config = VippieApplication.getSettings();
		// Locked settings take the first-check path: a check from 1900-01-01T00:00:00 is posted at
		// once, and first_avatar_check is saved as false.
		if (config.isLocked()) {
			Logger.debug("AvatarManager first avatar check");
			postAvatarCheck("1900-01-01T00:00:00");
			SettingsStore accountSettings = VippieApplication.getSettings()
					.getAccountSettings();
			accountSettings.getSetting("first_avatar_check").setBooleanValue(false);
			accountSettings.save();
		} else {
			// The formatted UTC time is only logged; the check itself is the debounced message
			// from scheduleCheck.
			DateFormatter formatter = new DateFormatter(
					"yyyy-MM-dd'T'HH:mm:ss");
			formatter.setTimeZone2(TimeZone.getTimeZone("UTC"));
			String date = formatter
					.format2(new Date(System.currentTimeMillis()));
			Logger.debug("AvatarManager current timestamp: " + date);
			scheduleCheck();
		}
	}

	public void quit() {
		if (handler != null) {
			// Quitting the looper discards queued tasks and any pending check. The handler is
			// nulled, so later posts log an error instead of going to a dead looper.
			handler.getLooper().quit();
			handler = null;
		}
	}

	public void addListener(AvatarListener listener) {
		listeners.add(listener);
	}

	public void removeListener(AvatarListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Replaces any pending check with a new one delayed by 3 seconds.
	 */
	public void scheduleCheck() {
		if (!hasHandler()) {
			Logger.error("AvatarManager handler is null!");
		} else {
			// Obtained before removeMessages and not yet queued, so the removal below only drops
			// earlier pending checks.
			Message message = handler.obtainMessage(0);
			Logger.debug("AvatarManager: Removing all pending checks and asigning new one with delay of 3000");
			Logger.debug("AvatarManager removind pending checks! "
					+ handler.hasMessages(0));
			handler.removeMessages(0);
			Logger.debug("AvatarManager pending checks removed so do we have any?  "
					+ handler.hasMessages(0));

			// Works as a debounce: calls at 0 s, 1 s and 2 s leave a single check firing at 5 s, 3
			// seconds after the last call.
			handler.sendMessageDelayed(message, 3000);
		}
	}

	final void checkNewestAvatar() {
		String lastChange = getNewestLastChange();
		// Asks for changes since the newest stored timestamp. An empty table falls back to the
		// same 1900 timestamp the first check uses.
		if (lastChange != null)
			postAvatarCheck(lastChange);
		else
			postAvatarCheck("1900-01-01T00:00:00");
	}

	private void postAvatarCheck(final String ts) {

		if (!hasHandler()) {
			Logger.error("AvatarManager handler is null!");
		} else {
			// Posted tasks run one at a time, in posting order, on the handler's looper.
			handler.post(new AvatarSyncTask(this, ts));

		}
	}

	public void scheduleUpdate(final String login) {

		if (!hasHandler()) {
			Logger.error("AvatarManager handler is null!");
		} else {
			handler.post(new AvatarCheckTask(this, login));

		}
	}

	public void scheduleNotify(final String loginFile) {
		if (!hasHandler()) {
			Logger.error("AvatarManager handler is null!");
		} else {
			handler.post(new AvatarFullSizeTask(this, loginFile));

		}
	}

	/**
	 * Downloads the thumbnail for the given login. On success the thumbnail
	 * filename is stored, the avatar filename is reset, the full-size file is
	 * deleted, the record is marked as downloaded and listeners are notified.
	 * Returns 0 on success, otherwise 1.
	 * 
	 * @param loginFile
	 */
	final int checkAvatar(final String loginFile) {
		Logger.error("AvatarManager check start");

		// Requests a 70x70 thumbnail. fetchAvatar returns 2 for success and 1 for failure, which
		// this method turns into 0 and 1.
		int flag = fetchAvatar(String.valueOf(loginFile), 70, 70,
				AvatarType.THUMBNAIL);

		if (flag == 2) {
			// Records <login>_thumbnail.jpg, the name fetchAvatar writes for THUMBNAIL, and resets
			// the full-size name to the "null" marker.
			setThumbnailFilename(loginFile, loginFile + "_thumbnail.jpg");
			setAvatarFilename(loginFile, "null");
			// Removing the old full-size <login>.jpg makes the next getAvatarPath miss and
			// schedule a fresh full-size download.
			File file = new File("/sdcard/DbTel/avatars/" + loginFile + ".jpg");
			if (file != null) {
				file.delete();
			}
			// A flag of "1" takes the login out of getLoginsNotDownloaded, which selects rows with
			// "0".
			setDownloaded(loginFile, "1");
			notifyNewThumbnail(loginFile);
			Logger.error("AvatarManager check stop");
			return 0;
		} else {
			Logger.error("AvatarManager check stop");
			return 1;
		}
	}

	// same effect as listener's onAvatarSaved, but this method clears the cache
	// first
	private void notifyNewThumbnail(String loginFile) {
		Logger.error("AvatarManager clear cache by login");
		// Invalidating before notifying means listeners that reload contacts read fresh data.
		clearCache(loginFile);
		Logger.error("AvatarManager notify new thumbnail");
		for (AvatarListener listener : listeners) {
			listener.onAvatarSaved(loginFile);
		}
	}

	// drops the cached contacts, so the entry for this login is read again
	private void clearCache(final String login) {
		VippieApplication.getContactsCache().invalidateCache();
	}

	final void notifyListenersReady() {
		for (final AvatarListener listener : listeners) {
			listener.onLoaded();
		}
	}

	final void notifyAvatarUpdated(String loginFile) {
		for (final AvatarListener listener : listeners) {
			// Each listener receives onAvatarRemoved with the login.
			listener.onAvatarRemoved(loginFile);
		}
	}

	/**
	 * Streams the file as a multipart POST with fields l (host), p (contact), a set to add and a
	 * datafile JPEG part. Returns the response body, or "" if any step throws.
	 */
	public static String uploadAvatar(String filename) {
		HttpURLConnection connection = null;
		DataOutputStream outputStream = null;

		String pathToOurFile = filename;
		String urlServer = "https://api.softphone.example//avatar.ashx";
		String lineEnd = "\r\n";
		String twoHyphens = "--";
		String boundary = "*****";
		String response = "";
		int serverResponseCode = -1;
		String serverResponseMessage = null;

		int bytesRead, bytesAvailable;
		byte[] buffer;
		int maxBufferSize = 50 * 1024;

		AccountConfig settings = VippieApplication.getSettings();

		FileInputStream fileInputStream;
		try {

			fileInputStream = new FileInputStream(new File(pathToOurFile));

			URL url = new URL(urlServer);
			connection = (HttpURLConnection) url.openConnection();
			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setUseCaches(false);
			// Keep-alive is off for this upload and set back to true at the end. This also happens
			// after a failure, because the catch block falls through.
			System.setProperty("http.keepAlive", "false");

			connection.setRequestMethod("POST");
			connection.setRequestProperty("User-Agent",
					ApiCredentials.getUserAgent());

			connection.setRequestProperty("Content-Type",
					"multipart/form-data; boundary=" + boundary);
			// Builds Basic authorization from a fixed credential string; NO_WRAP keeps a line
			// break out of the header value.
			String auth = "Basic "
					+ Base64.encodeToString(("API_USER:API_PASSWORD")
							.getBytes(), Base64.NO_WRAP);

			connection.setRequestProperty("Authorization", auth);

			outputStream = new DataOutputStream(connection.getOutputStream());

			// Each part opens with the boundary line, and its value follows the blank line after
			// its headers.
			outputStream.writeBytes(twoHyphens + boundary + lineEnd);
			outputStream.writeBytes("Content-Disposition: form-data; name=\"l\""
					+ lineEnd + lineEnd + settings.getHost() + lineEnd);

			outputStream.writeBytes(twoHyphens + boundary + lineEnd);
			outputStream.writeBytes("Content-Disposition: form-data; name=\"p\""
					+ lineEnd + lineEnd + settings.getContact() + lineEnd);

			outputStream.writeBytes(twoHyphens + boundary + lineEnd);
			outputStream.writeBytes("Content-Disposition: form-data; name=\"a\""
					+ lineEnd + lineEnd + "add" + lineEnd);

			outputStream.writeBytes(twoHyphens + boundary + lineEnd);
			outputStream
					.writeBytes("Content-Disposition: attachment; name=\"datafile\"; filename=\"VippieAvatar123.jpg\""
							+ lineEnd + "Content-Type: image/jpeg" + lineEnd);
			outputStream.writeBytes(lineEnd);

			// Chunks are at most 50 KB, sized from available(). A 120 KB file goes out as 50, 50
			// and 20 KB. Once available() reports 0, numBytes is 0, read returns 0 and the loop
			// ends.
			bytesAvailable = fileInputStream.available();
			int numBytes = Math.min(bytesAvailable, maxBufferSize);
			buffer = new byte[numBytes];
			bytesRead = fileInputStream.read(buffer, 0, numBytes);
			while (bytesRead > 0) {
				Logger.debug("AvatarManager reading: " + bytesRead
						+ " bytes | bytesAvailable" + bytesAvailable);
				outputStream.write(buffer, 0, numBytes);
				outputStream.flush();
				bytesAvailable = fileInputStream.available();
				numBytes = Math.min(bytesAvailable, maxBufferSize);
				bytesRead = fileInputStream.read(buffer, 0, numBytes);
			}
			outputStream.writeBytes(lineEnd);
			// The boundary followed by two hyphens ends the multipart body.
			outputStream.writeBytes(twoHyphens + boundary + twoHyphens
					+ lineEnd);

			Logger.info("File is written");
			outputStream.flush();

			// Reading the response sends the request. An error status makes getInputStream throw,
			// which lands in the catch and leaves the response empty.
			InputStream responseStream = connection.getInputStream();
			StringBuffer b = new StringBuffer();
			int ch;
			while ((ch = responseStream.read()) != -1) {
				b.append((char) ch);
			}

			response = b.toString();

			Logger.info("Response " + response);

			serverResponseCode = connection.getResponseCode();
			serverResponseMessage = connection.getResponseMessage();
			connection.disconnect();
			outputStream.close();
			fileInputStream.close();
			responseStream.close();

		} catch (Exception ex) {
			Logger.debug(ex);
			if (connection != null) {
				connection.disconnect();
			}
		}

		Logger.debug("AvatarManager: send avatar response: "
				+ serverResponseMessage + " code: " + serverResponseCode
				+ "filename was: " + filename);
		System.setProperty("http.keepAlive", "true");
		return response;
	}

	/**
	 * Posts a check request with ts and returns the raw reply only when it parses as a JSON array;
	 * any network or parse error returns null.
	 */
	public static String fetchAvatarsSince(String timestamp) {
		List nameValuePairs = new ArrayList(4);

		AppSettings settings = VippieApplication.getSettings();
		nameValuePairs.add(new BasicNameValuePair("l", settings.getHost()));
		nameValuePairs.add(new BasicNameValuePair("p", settings.getContact()));
		nameValuePairs.add(new BasicNameValuePair("a", "check"));
		nameValuePairs.add(new BasicNameValuePair("ts", timestamp));

		HttpClientHelper client = new HttpClientHelper();
		String reply;
		try {
			reply = client.post(nameValuePairs,
					"https://api.softphone.example//avatar.ashx");

			// Parsed to validate the reply and pretty-print it for the log; callers get the
			// unparsed string.
			JSONArray responseJSON = new JSONArray(reply);

			Logger.debug("Avatars check response: " + responseJSON.toString(2));
			return reply;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Works like fetchAvatarsSince, but sends av instead of ts and needs a JSON object reply.
	 */
	public static String fetchAvatarByLogin(String imageName) {
		List nameValuePairs = new ArrayList(4);

		AppSettings settings = VippieApplication.getSettings();
		nameValuePairs.add(new BasicNameValuePair("l", settings.getHost()));
		nameValuePairs.add(new BasicNameValuePair("p", settings.getContact()));
		nameValuePairs.add(new BasicNameValuePair("a", "check"));
		nameValuePairs.add(new BasicNameValuePair("av", imageName));

		HttpClientHelper client = new HttpClientHelper();
		String reply;
		try {
			reply = client.post(nameValuePairs,
					"https://api.softphone.example//avatar.ashx");
			JSONObject responseJSON = new JSONObject(reply);

			Logger.debug("Avatar by login check response: "
					+ responseJSON.toString(4));
			return reply;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public synchronized void refreshAtFront() { // refresh my profile avatar
												// and add to beginning of
												// queue
		if (!hasHandler()) {
			Logger.error("AvatarManager handler is null!");
		} else {
			// The task goes ahead of everything already queued, so if this is called twice before
			// the looper reaches them, the later task runs first.
			handler.postAtFrontOfQueue(new MyProfileAvatarTask(this));
		}
	}

	public synchronized int downloadProfileAvatar(final String loginFile) {

		// 0x0 sends no w or h parts, and MY_PROFILE saves to <login>av.jpg, the file
		// getAvatarBitmap decodes.
		return fetchAvatar(loginFile, 0, 0, AvatarType.MY_PROFILE);
	}

	public synchronized int downloadTempThumbnail(final String loginFile) {

		// A 50x50 image saved in the temp folder, kept apart from the 70x70 thumbnails that
		// checkAvatar stores in the main folder.
		return fetchAvatar(loginFile, 50, 50, AvatarType.TEMP_THUMBNAIL);
	}

	public synchronized int downloadFullSize(final String loginFile) {

		// Saved as <login>.jpg, the path getAvatarPath looks for.
		return fetchAvatar(loginFile, 0, 0, AvatarType.FULL_SIZE);
	}

	/**
	 * Downloads an avatar into the file matching the given type. Width and
	 * height are requested only when both are positive. Returns 2 on success,
	 * 1 on failure.
	 */
	public synchronized int fetchAvatar(String imageName, int width, int height,
			AvatarType type) {

		AccountConfig settings = VippieApplication.getSettings();

		// A new client is made for each call. The method is synchronized on this manager, so its
		// downloads run one at a time.
		HttpClient httpClient = new DefaultHttpClient();

		HttpPost httpPost = new HttpPost("https://api.softphone.example//avatar.ashx");

		String auth = "Basic "
				+ Base64.encodeToString(("API_USER:API_PASSWORD")
						.getBytes(), Base64.NO_WRAP);

		httpPost.setHeader("Authorization", auth);
		httpPost.setHeader("User-Agent", ApiCredentials.getUserAgent());

		MultipartEntity entity = new MultipartEntity();

		try {

			// All parts are UTF-8 text: l is the host, p the contact, a is get and av the image
			// name.
			entity.addPart("l",
					new StringBody(settings.getHost(),
							"text/plain", Charset.forName("UTF-8")));
			entity.addPart(
					"p",
					new StringBody(settings
							.getContact(), "text/plain",
							Charset.forName("UTF-8")));
			entity.addPart(
					"a",
					new StringBody("get", "text/plain",
							Charset.forName("UTF-8")));
			entity.addPart(
					"av",
					new StringBody(imageName,
							"text/plain", Charset.forName("UTF-8")));

			// size is only sent when both dimensions are positive
			if (width > 0 && height > 0) {
				entity.addPart("w",
						new StringBody(String
								.valueOf(width), "text/plain",
								Charset.forName("UTF-8")));
				entity.addPart("h",
						new StringBody(String
								.valueOf(height), "text/plain",
								Charset.forName("UTF-8")));
			}
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		httpPost.setEntity(entity);

		HttpResponse response = null;

		try {
			response = httpClient.execute(httpPost);

		} catch (ClientProtocolException e) {
			e.printStackTrace();
			return 1;
		} catch (IOException e) {
			e.printStackTrace();
			return 1;
		}

		if (response != null) {

			int status = response.getStatusLine().getStatusCode();
			// Any status outside 200 to 299, such as 404, fails before the target file is opened,
			// so an existing avatar file is kept.
			if (status < 200 || status >= 300) {
				Logger.error("AvatarManager: avatar request failed with status " + status);
				httpClient.getConnectionManager().shutdown();
				return 1;
			}

			FileOutputStream out;
			try {
				File dir;
				String name;
				// Picks the target by type: THUMBNAIL writes <name>_thumbnail.jpg and MY_PROFILE
				// writes <name>av.jpg in avatars/. TEMP_THUMBNAIL writes <name>_thumbnail.jpg in
				// avatars/temp/, and any other type writes <name>.jpg in avatars/.
				switch (type) {
				case THUMBNAIL:
					dir = new File("/sdcard/DbTel/avatars/");
					name = imageName + "_thumbnail.jpg";
					break;
				case MY_PROFILE:
					dir = new File("/sdcard/DbTel/avatars/");
					name = imageName + "av.jpg";
					break;
				case TEMP_THUMBNAIL:
					dir = new File("/sdcard/DbTel/avatars/temp/");
					name = imageName + "_thumbnail.jpg";
					break;
				default:
					dir = new File("/sdcard/DbTel/avatars/");
					name = imageName + ".jpg";
					break;
				}
				File target = new File(dir, name);
				// Rejects names that resolve outside the folder: imageName "../x" as a thumbnail
				// becomes /sdcard/DbTel/x_thumbnail.jpg and returns 1 before anything is written.
				if (!isInsideFolder(dir, target)) {
					Logger.error("AvatarManager: avatar name outside avatars folder: " + imageName);
					return 1;
				}
				// FileOutputStream truncates an existing file, so a new download replaces the old
				// image.
				out = new FileOutputStream(target);

				InputStream input = null;
				input = response.getEntity().getContent();
				byte[] buffer = new byte[50 * 1024];
				int read;
				// Copies the body in reads of up to 50 KB until the end of the stream.
				while ((read = input.read(buffer)) != -1) {
					out.write(buffer, 0, read);
				}
				out.close();
				input.close();
			} catch (IOException e) {
				e.printStackTrace();
				return 1;
			} catch (IllegalStateException e) {
				e.printStackTrace();
				return 1;
			}

		}

		httpClient.getConnectionManager().shutdown();
		return 2;
	}

	private static boolean isInsideFolder(File dir, File file) throws IOException {
		// The trailing separator stops a sibling prefix from passing: a file in a folder named
		// avatars2 does not start with the avatars path plus separator.
		String base = dir.getCanonicalPath() + File.separator;
		return file.getCanonicalPath().startsWith(base);
	}

	public boolean existsInDatabase(String vippieLogin) {
		Logger.debug("checking if vippie login is in avatars database for: "
				+ vippieLogin);

		// In SQLite, LIKE treats % and _ in the login as wildcards and ignores ASCII case, unlike
		// the = used by the setters.
		Cursor c = database.query(true, "vippie_avatars",
				new String[] { "vippie_login" }, "vippie_login LIKE ?",
				new String[] { vippieLogin }, null, null, null, null);
		if (c.moveToFirst()) {
			c.close();
			Logger.debug("Avatars database contains " + vippieLogin);
			return true;
		} else {
			c.close();
			return false;
		}

	}

	final void insertAvatar(final String loginFile, final String alc,
			final String downloaded) {

		ContentValues cv = new ContentValues();
		cv.put("vippie_login", loginFile);
		cv.put("avatar_last_change", alc);
		cv.put("downloaded", downloaded);
		// New rows carry the string "null" as the no-file marker, the same value
		// getThumbnailFilename returns.
		cv.put("avatar_thumbnail_fialename", "null");
		cv.put("avatar_filename", "null");
		database.insert("vippie_avatars", null, cv);
	}

	public String getThumbnailFilename(String loginFile) {

		// Returns the string "null", not a null reference, when the login is null, the database is
		// not open, no row matches or the query throws.
		if (loginFile != null && database != null) {

			try {

				Cursor c = database
						.query(true, "vippie_avatars",
								new String[] { "avatar_thumbnail_fialename" },
								"vippie_login LIKE ?",
								new String[] { loginFile }, null, null, null,
								null);
				if (c.moveToFirst()) {
					String result = c.getString(0);
					c.close();
					return result;
				} else {
					c.close();
					return "null";
				}
			} catch (Exception e) {
				Logger.error("AvatarsManager: problem getting avatarThumbnail filename");
				return "null";
			}
		} else {
			return "null";
		}
	}

	public int setThumbnailFilename(String loginFile,
			String avatarThumbnailFilename) {
		ContentValues cv = new ContentValues();
		cv.put("avatar_thumbnail_fialename", avatarThumbnailFilename);
		// Returns the number of rows changed; 0 means the login has no row, since nothing is
		// inserted here.
		return database.update("vippie_avatars", cv, "vippie_login = ?",
				new String[] { loginFile });
	}

	/**
	 * get avatar path for a given loginfile. if the file exists its path is
	 * returned, otherwise a fetch is scheduled and "null" is returned
	 * 
	 * @param loginFile
	 * @return
	 */
	public String getAvatarPath(String loginFile) {

		// Only the file on disk decides. Each miss posts a full-size download, so repeated calls
		// before the file lands queue repeated tasks.
		if (loginFile != null) {
			String possiblePath = "/sdcard/DbTel/avatars/" + loginFile + ".jpg";
			if (fileExists(possiblePath)) {
				return possiblePath;
			}

			scheduleNotify(loginFile);
			return "null";
		} else {
			return "null";
		}
	}

	private boolean fileExists(String path) {
		return new File(path).exists();
	}

	public int setAvatarFilename(String loginFile, String avatarFilename) {
		ContentValues cv = new ContentValues();
		cv.put("avatar_filename", avatarFilename);
		return database.update("vippie_avatars", cv, "vippie_login = ?",
				new String[] { loginFile });
	}

	public String getLastChange(String loginFile) {
		Cursor c = database.query(true, "vippie_avatars",
				new String[] { "avatar_last_change" },
				"vippie_login LIKE ?", new String[] { loginFile }, null,
				null, null, null);
		if (c.moveToFirst()) {
			String result = c.getString(0);
			c.close();
			return result;
		} else {
			c.close();
			// Empty string when the login has no row.
			return "";
		}
	}

	public String getNewestLastChange() {
		String lastAvatarChange = null;
		// Opens the database itself, so checkNewestAvatar works even if open() has not run.
		if (database == null) {
			database = DatabaseHelper.getDatabase();
		}
		Cursor c = database.query(true, "vippie_avatars",
				new String[] { "avatar_last_change" }, null, null, null,
				null, "avatar_last_change DESC", null);

		if (c.moveToFirst()) {

			lastAvatarChange = c.getString(0);
			c.close();
			Logger.debug("Newest alc is: " + lastAvatarChange);
			return lastAvatarChange;

		} else {
			c.close();
			return null;
		}

	}

	public int setDownloaded(String loginFile, String downloaded) {
		ContentValues cv = new ContentValues();
		cv.put("downloaded", downloaded);
		// Returns the number of rows changed; a login without a row is left without one.
		return database.update("vippie_avatars", cv, "vippie_login = ?",
				new String[] { String.valueOf(loginFile) });
	}

	public String getDownloaded(String loginFile) {
		Cursor c = database.query(true, "vippie_avatars",
				new String[] { "downloaded" }, "vippie_login LIKE ?",
				new String[] { loginFile }, null, null, null, null);
		if (c.moveToFirst()) {
			String result = c.getString(0);
			c.close();
			return result;
		} else {
			c.close();
			// Null for a missing row, which describeDownloadStatus reports as not exist.
			return null;
		}
	}

	/**
	 * Interprets getDownloaded results: null means not exist, "1" means downloaded, and any other
	 * value, such as "0", means not downloaded.
	 */
	public String describeDownloadStatus(String downloaded) {
		if (downloaded == null) {
			return "not exist";
		} else if ("1".equals(downloaded)) {
			return "downloaded";
		} else {
			return "not downloaded";
		}
	}

	/**
	 * Overwrites a row with a new last-change time and download flag and resets both filenames to
	 * "null". Returns rows changed and inserts nothing when the login is absent.
	 */
	public int updateAvatarRecord(String vippieLogin, String alc,
			String downloaded) {
		ContentValues cv = new ContentValues();
		cv.put("vippie_login", vippieLogin);
		cv.put("avatar_last_change", alc);
		cv.put("downloaded", downloaded);
		cv.put("avatar_thumbnail_fialename", "null");
		cv.put("avatar_filename", "null");
		return database.update("vippie_avatars", cv, "vippie_login = ?",
				new String[] { vippieLogin });
	}

	public List getLoginsNotDownloaded() {
		List result = new ArrayList();
		String[] columns = new String[] { "vippie_login", "downloaded" };
		String selection = "downloaded LIKE ?";
		String[] selectionArgs = new String[] { "0" };
		// Rows whose download flag matches "0"; DISTINCT over login and flag lists each such login
		// once.
		Cursor c = database.query(true, "vippie_avatars", columns, selection,
				selectionArgs, null, null, null, null);
		while (c.moveToNext()) {
			String login = c.getString(0);
			result.add(login);
		}
		c.close();
		return result;

	}

	@Override
	public void onAccountSelected(SipAccount account) {

	}

	@Override
	public void onRegistrationChanged(SipAccount account, int newCode, int oldCode, String reason) {
		// Calls init only on the transition into 200, such as from 0 to 200, and not on a repeated
		// 200 report.
		if (newCode == 200 && oldCode != 200) {
			Logger.debug("AvatarsManager: sip changed from unregistered into registered so init()");
			init();
		}
	}

	@Override
	public void onAccountRemoved(SipAccount account) {

	}

	@Override
	public void onAccountChanged(SipAccount account) {

	}

	@Override
	public void onAccountStateReceived(SipService service, String accountInfo) {
	}

	@Override
	public void onAccountStateUpdated(SipService service, String accountInfo) {
	}

	@Override
	public void onSipFailure(SipService service, SipFailure failure) {
	}

	@Override
	public void onAccountAdded(SipAccount account) {

	}

	public static Bitmap getAvatarBitmap(String loginFile) {
		// Reads the MY_PROFILE file; BitmapFactory returns null when it is missing or cannot be
		// decoded.
		return BitmapFactory.decodeFile("/sdcard/DbTel/avatars/"+loginFile+"av.jpg");
	}
}
