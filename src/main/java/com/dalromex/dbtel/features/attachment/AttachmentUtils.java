/*
 * Encodes and decodes attachment descriptors, names attachment files, and moves files to and from
 * the attachment service over multipart POST requests. cacheAttachment uploads a local file and
 * download fetches one into ATTACHMENTS_DIR; both report through setProgress and fail, which write
 * the shared states and progress maps and call every registered listener. startDownload is
 * synchronized so only one fetch per id runs at a time. Each request body is built with
 * writeCredentials first, then writePart fields, then an optional file part, and ends with the
 * closing boundary.
 */
package com.dalromex.dbtel.features.attachment;

import android.content.Context;
import android.util.Base64;

import com.dalromex.dbtel.VippieApplication;
import com.dalromex.dbtel.network.ApiCredentials;
import com.jalvatra.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Message attachments. The static helpers write and read the attachment descriptors of message
 * bodies (see Attachment) and name the files; an instance, kept by the SIP manager, is the
 * attachment manager: it sends files to the provider's attachment service and fetches received
 * ones into the attachments folder, keeping each transfer's state and progress and telling its
 * listeners.
 */
public class AttachmentUtils {

	/**
	 * STATE_NONE is returned only for a null id, and STATE_QUEUED for any id with no entry in
	 * states.
	 */
	public static final Integer STATE_NONE = Integer.valueOf(0);
	public static final Integer STATE_QUEUED = Integer.valueOf(1);
	public static final Integer STATE_LOADING = Integer.valueOf(2);
	public static final Integer STATE_DONE = Integer.valueOf(3);
	public static final Integer STATE_FAILED = Integer.valueOf(4);

	/**
	 * Values outside the 0 to 99 of a running transfer: PROGRESS_NONE after a failure or before
	 * any transfer, PROGRESS_COMPLETE once the file is sent or stored.
	 */
	public static final Integer PROGRESS_NONE = Integer.valueOf(-1);
	public static final Integer PROGRESS_COMPLETE = Integer.valueOf(100);

	/**
	 * Where received and sent attachments are kept, named by attachment id and extension.
	 */
	public static final String ATTACHMENTS_DIR = "/sdcard/DbTel/attachments/";

	private static final String ATTACHMENT_URL = "https://api.softphone.example//attachment.ashx";
	private static final String BOUNDARY = "*****";
	private static long lastFileName;

	private final Map<Long, Integer> states = new ConcurrentHashMap<Long, Integer>();
	/**
	 * Attachment id to last reported percent; the entry is removed on failure so
	 * getDownloadProgress falls back to PROGRESS_NONE.
	 */
	private final Map<Long, Integer> progress = new ConcurrentHashMap<Long, Integer>();
	/**
	 * Copy-on-write so notifyListeners can iterate while listeners are added or removed on other
	 * threads; adding the same listener twice keeps one entry.
	 */
	private final CopyOnWriteArraySet<AttachmentListener> listeners = new CopyOnWriteArraySet<AttachmentListener>();

	/**
	 * The manager keeps its state in memory; the context is not needed for it.
	 */
	public AttachmentUtils(Context context) {
	}

	/**
	 * A new file name: the current time in milliseconds, made unique within the process, so
	 * extractTimestamp can read it back as a number.
	 */
	public static synchronized String generateFileName() {
		long now = System.currentTimeMillis();
		// Never goes backwards: two calls within the same millisecond 1000 give "1000" then
		// "1001", and a clock set back keeps counting up from the last value.
		lastFileName = now > lastFileName ? now : lastFileName + 1;
		return String.valueOf(lastFileName);
	}

	/**
	 * The file name of a path without its folder and extension, e.g. "1700000000000" for
	 * "/sdcard/AppFiles/attachments/1700000000000.jpg".
	 */
	public static String extractTimestamp(String path) {
		String name = new File(path).getName();
		int dot = name.lastIndexOf('.');
		// dot > 0 keeps a leading dot as part of the name: ".jpg" stays ".jpg", "abc" stays "abc",
		// "a.b.jpg" becomes "a.b".
		return dot > 0 ? name.substring(0, dot) : name;
	}

	/**
	 * The descriptor of an attachment with no flag.
	 */
	public static String buildAttachmentBody(long id, int type, String extension) {
		return buildAttachmentBody(id, type, extension, 0);
	}

	/**
	 * The descriptor ~[ATT:id:type:extension:flag] that Attachment.parse reads back.
	 */
	public static String buildAttachmentBody(long id, int type, String extension, int flag) {
		// The extension is written as given, dot included, and must not contain ':' or ']', or
		// Attachment's pattern will not read it back; e.g. (5, 0, ".jpg", 2) gives
		// ~[ATT:5:0:.jpg:2].
		return String.format("~[ATT:%d:%d:%s:%d]", id, type, extension, flag);
	}

	/**
	 * 0 image, 1 video, 2 audio; -1 when there is no attachment.
	 */
	public static int getType(Attachment attachment) {
		return attachment != null ? attachment.type : -1;
	}

	/**
	 * Null when there is no attachment.
	 */
	public static Long getId(Attachment attachment) {
		return attachment != null ? Long.valueOf(attachment.id) : null;
	}

	public static String getExtension(Attachment attachment) {
		return attachment != null ? attachment.extension : "";
	}

	public static String getFlag(Attachment attachment) {
		return attachment != null ? attachment.flag : "";
	}

	public static boolean copyFile(String from, String to) {
		File source = new File(from);
		File target = new File(to);
		// Copying a file onto itself would truncate it when the output is opened, leaving nothing
		// to read; so the same path only reports whether it exists.
		if (source.getAbsoluteFile().equals(target.getAbsoluteFile())) {
			return source.exists();
		}
		if (target.getParentFile() != null) {
			target.getParentFile().mkdirs();
		}
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(source);
			out = new FileOutputStream(target);
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) > 0) {
				out.write(buffer, 0, read);
			}
			return true;
		} catch (IOException e) {
			Logger.warn("AttachmentUtils: cannot copy " + from + " to " + to, e);
			target.delete();
			return false;
		} finally {
			close(in);
			close(out);
		}
	}

	public void addAttachmentListener(AttachmentListener listener) {
		listeners.add(listener);
	}

	public void removeAttachmentListener(AttachmentListener listener) {
		listeners.remove(listener);
	}

	/**
	 * STATE_DONE when the file is in the attachments folder or was sent from here, STATE_LOADING
	 * while it is being fetched, STATE_FAILED when fetching it failed, and otherwise STATE_QUEUED:
	 * a received attachment waits to be fetched.
	 */
	public Integer getAttachmentState(Long id) {
		if (id == null) {
			return STATE_NONE;
		}
		Integer state = states.get(id);
		return state != null ? state : STATE_QUEUED;
	}

	/**
	 * The percent done of a running transfer, PROGRESS_COMPLETE after one, PROGRESS_NONE when
	 * there was none.
	 */
	public Integer getDownloadProgress(Long id) {
		Integer value = id != null ? progress.get(id) : null;
		return value != null ? value : PROGRESS_NONE;
	}

	/**
	 * Keeps a copy of the file in the attachments folder under its own name, then sends it to the
	 * recipient through the attachment service. Returns the attachment id the service gives it,
	 * or a short error code: "0" when it could not be sent, "999" when memory ran out.
	 */
	public String cacheAttachment(String path, String recipient, String mimeType) {
		File file = new File(path);
		// The id is the file name without extension, e.g. 1700000000000 for 1700000000000.jpg; a
		// non-numeric name gives null and the upload is then not tracked in states or progress.
		Long localId = parseId(extractTimestamp(path));
		String name = file.getName();
		copyFile(path, ATTACHMENTS_DIR + name);
		if (localId != null) {
			// Marked done before sending, so a sent attachment reads STATE_DONE while it uploads;
			// fail turns it into STATE_FAILED if the upload breaks.
			states.put(localId, STATE_DONE);
		}
		HttpURLConnection connection = null;
		try {
			connection = openConnection();
			DataOutputStream out = new DataOutputStream(connection.getOutputStream());
			writeCredentials(out, VippieApplication.getSettings().getHost());
			writePart(out, "a", "add");
			writePart(out, "to", recipient);
			out.writeBytes("--" + BOUNDARY + "\r\n");
			// Header lines go through writeBytes, which keeps only the low byte of each char, so
			// the file name and MIME type are sent correctly only when they are ASCII.
			out.writeBytes("Content-Disposition: attachment; name=\"datafile\"; filename=\"" + name + "\"\r\n");
			out.writeBytes("Content-Type: " + mimeType + "\r\n\r\n");
			InputStream in = new FileInputStream(file);
			try {
				// At least 1 so an empty file does not divide by zero.
				long total = Math.max(1, file.length());
				long sent = 0;
				byte[] buffer = new byte[8192];
				int read;
				while ((read = in.read(buffer)) > 0) {
					out.write(buffer, 0, read);
					sent += read;
					if (localId != null) {
						// Scaled to 99 so the upload reads 100 only after the service has
						// answered; e.g. 8192 of 16384 bytes sent gives 49.
						setProgress(localId, (int) (sent * 99 / total));
					}
				}
			} finally {
				in.close();
			}
			out.writeBytes("\r\n--" + BOUNDARY + "--\r\n");
			out.flush();
			int status = connection.getResponseCode();
			// For a 4xx or 5xx status getInputStream throws, so such replies end in the
			// IOException branch with code "0".
			String reply = readText(connection.getInputStream()).trim();
			// A reply of at most three characters is passed back as the error code, e.g. "12"
			// returns "12"; an empty reply, or a longer one with a status other than 200, returns
			// "0".
			if (status != HttpURLConnection.HTTP_OK || reply.length() <= 3) {
				Logger.warn("AttachmentUtils: sending " + path + " failed: " + status + " " + reply);
				return fail(localId, reply.length() > 0 && reply.length() <= 3 ? reply : "0");
			}
			if (localId != null) {
				setProgress(localId, PROGRESS_COMPLETE.intValue());
			}
			return reply;
		} catch (IOException e) {
			Logger.warn("AttachmentUtils: sending " + path + " failed", e);
			return fail(localId, "0");
		} catch (OutOfMemoryError e) {
			Logger.error("AttachmentUtils: no memory to send " + path);
			return fail(localId, "999");
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * Fetches a received image into the attachments folder; a width and height above 0 ask the
	 * service for a smaller copy. Returns the file's path, or "" when it could not be fetched.
	 */
	public String downloadImage(String login, long id, int width, int height, String flag) {
		return download(login, id, ".jpg", flag, width, height);
	}

	/**
	 * Fetches a received video into the attachments folder; returns its path or "".
	 */
	public String downloadVideo(String login, long id, String flag) {
		return download(login, id, ".mp4", flag, 0, 0);
	}

	/**
	 * Fetches a received voice message into the attachments folder; returns its path or "".
	 */
	public String updateAttachment(String login, long id, String flag) {
		return download(login, id, ".3gp", flag, 0, 0);
	}

	/**
	 * Synchronized check-and-set so two threads asking for the same id cannot both start fetching
	 * it; the second gets false while the state is STATE_LOADING.
	 */
	private synchronized boolean startDownload(Long id) {
		if (STATE_LOADING.equals(states.get(id))) {
			return false;
		}
		states.put(id, STATE_LOADING);
		return true;
	}

	private String download(String login, long id, String extension, String flag, int width, int height) {
		Long key = Long.valueOf(id);
		File target = new File(ATTACHMENTS_DIR, id + extension);
		// An existing file counts as done without any request, so a fetched or copied attachment
		// is never fetched again.
		if (target.exists()) {
			states.put(key, STATE_DONE);
			return target.getPath();
		}
		if (!startDownload(key)) {
			// Another fetch of this id is running; the caller gets "" and learns of the result
			// through the listeners.
			return "";
		}
		setProgress(key, 0);
		// Written under a .part name and renamed only when complete, so target.exists() above
		// never sees a half-written file.
		File partial = new File(ATTACHMENTS_DIR, id + extension + ".part");
		HttpURLConnection connection = null;
		OutputStream file = null;
		try {
			connection = openConnection();
			DataOutputStream out = new DataOutputStream(connection.getOutputStream());
			writeCredentials(out, login);
			writePart(out, "a", "get");
			writePart(out, "id", String.valueOf(id));
			writePart(out, "f", flag != null ? flag : "");
			// Size fields are sent only when both are set, so downloadVideo and updateAttachment
			// always fetch the full file.
			if (width > 0 && height > 0) {
				writePart(out, "w", String.valueOf(width));
				writePart(out, "h", String.valueOf(height));
			}
			out.writeBytes("--" + BOUNDARY + "--\r\n");
			out.flush();
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Logger.warn("AttachmentUtils: fetching " + id + " failed: " + connection.getResponseCode());
				fail(key, "");
				return "";
			}
			long total = connection.getContentLength();
			partial.getParentFile().mkdirs();
			file = new FileOutputStream(partial);
			InputStream in = connection.getInputStream();
			byte[] buffer = new byte[8192];
			long received = 0;
			int read;
			while ((read = in.read(buffer)) > 0) {
				file.write(buffer, 0, read);
				received += read;
				if (total > 0) {
					// Same 99 scale as the upload: 100 is reported only after the rename, e.g.
					// 3000 of 4000 bytes gives 74.
					setProgress(key, (int) (received * 99 / total));
				}
			}
			file.close();
			file = null;
			if (received == 0 || !partial.renameTo(target)) {
				fail(key, "");
				return "";
			}
			states.put(key, STATE_DONE);
			setProgress(key, PROGRESS_COMPLETE.intValue());
			return target.getPath();
		} catch (IOException e) {
			Logger.warn("AttachmentUtils: fetching " + id + " failed", e);
			fail(key, "");
			return "";
		} finally {
			close(file);
			// After a successful rename the .part file no longer exists, so this only removes what
			// a failed transfer left.
			partial.delete();
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * Returns its code so callers can return fail(...) in one step; a null id, as for an untracked
	 * upload, changes no state and tells no one.
	 */
	private String fail(Long id, String code) {
		if (id != null) {
			states.put(id, STATE_FAILED);
			progress.remove(id);
			notifyListeners(id, PROGRESS_NONE.intValue());
		}
		return code;
	}

	private void setProgress(Long id, int value) {
		// Listeners hear only changes: many buffers of a large file map to the same percent, and
		// only the first of them notifies.
		Integer old = progress.put(id, Integer.valueOf(value));
		if (old == null || old.intValue() != value) {
			notifyListeners(id, value);
		}
	}

	private void notifyListeners(Long id, int value) {
		for (AttachmentListener listener : listeners) {
			listener.onAttachmentUpdated(id, value);
		}
	}

	private HttpURLConnection openConnection() throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(ATTACHMENT_URL).openConnection();
		connection.setDoInput(true);
		connection.setDoOutput(true);
		connection.setUseCaches(false);
		connection.setRequestMethod("POST");
		connection.setRequestProperty("User-Agent", ApiCredentials.getUserAgent());
		connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
		connection.setRequestProperty("Authorization",
				"Basic " + Base64.encodeToString("API_USER:API_PASSWORD".getBytes(), Base64.NO_WRAP));
		return connection;
	}

	private void writeCredentials(DataOutputStream out, String login) throws IOException {
		writePart(out, "l", login != null ? login : "");
		String password = VippieApplication.getSettings().getContact();
		writePart(out, "p", password != null ? password : "");
	}

	private void writePart(DataOutputStream out, String name, String value) throws IOException {
		out.writeBytes("--" + BOUNDARY + "\r\n");
		out.writeBytes("Content-Disposition: form-data; name=\"" + name + "\"\r\n\r\n");
		out.write(value.getBytes("UTF-8"));
		out.writeBytes("\r\n");
	}

	private static String readText(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int read;
			while ((read = in.read(buffer)) > 0) {
				bytes.write(buffer, 0, read);
			}
			return bytes.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	private static Long parseId(String text) {
		try {
			return Long.valueOf(text);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static void close(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				// nothing more to do
			}
		}
	}
}
