package com.dalromex.dbtel.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalromex.dbtel.AppRun;
import com.dalromex.dbtel.AppTest;
import com.dalromex.dbtel.R;
import com.dalromex.dbtel.VippieApplication;
import com.dalromex.dbtel.contacts.ContactInfoActivity;
import com.dalromex.dbtel.contacts.ContactsJobsTest;
import com.dalromex.dbtel.features.attachment.Attachment;
import com.dalromex.dbtel.features.attachment.AttachmentUtils;
import com.dalromex.dbtel.features.attachment.ImageViewer;
import com.dalromex.dbtel.features.geolocation.GeoMarker;
import com.dalromex.dbtel.features.geolocation.GeolocationReceiver;
import com.dalromex.dbtel.features.geolocation.MapActivity;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.dalromex.dbtel.messages.adapter.MessageText;
import com.dalromex.dbtel.messages.widget.MessageThreadsList;
import com.jalvatra.message.Message2;
import com.jalvatra.pjsipwrapper.PJSIPWrapper;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The chat jobs, each from the app's start against the SIP stack stand-in and the API
 * replacement: text messages (job 6), attachments (7), locations (8), and chats opened by other
 * apps, an SMS to write or a shared picture (9). The tests play the peer, the server's pushes and
 * the other apps (camera, gallery, microphone, messaging app).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatJobsTest extends AppTest {

	private static final String PEER = "48605550202";
	private static final String RESOURCES = "android.resource://com.dalromex.dbtel/";

	@Test
	public void textChatWithAUser() throws Exception {
		AppRun run = signedIn("605550101");
		newChat(run, PEER);
		send(run, "Hello there");
		String[] sent = lastSent();
		assertTrue(sent[0], sent[0].startsWith("sip:" + PEER + "@"));
		assertTrue(sent[2], sent[2].matches("~\\[ID:\\w+\\]Hello there"));
		assertTrue(run.texts(), run.texts().contains("Hello there"));
		// the far end's app confirms it got it: the row shows it delivered
		PJSIPWrapper.deliverMessage("sip:" + PEER + "@sip1.provider.example", "text/plain",
				Message2.createConfirmationTag(Message2.extractId(sent[2])), "r1");
		run.settle();
		assertEquals(View.VISIBLE, row(run, 0).findViewById(R.id.messages_message_delivered).getVisibility());

		// the far end types, then answers; the chat shows both
		typing(run, "start");
		assertTrue(run.texts(), run.texts().contains("is typing"));
		typing(run, "stop");
		assertFalse(run.texts(), run.texts().contains("is typing"));
		PJSIPWrapper.deliverMessage("sip:" + PEER + "@sip1.provider.example", "text/plain", "~[ID:a1b2c3]Hi back", "m1");
		run.settle();
		assertTrue(run.texts(), run.texts().contains("Hi back"));

		// a message the far end refuses shows as not sent; resent, it goes
		PJSIPWrapper.setMessageAnswer(480);
		send(run, "Are you there?");
		assertEquals("Not sent", statusOfRow(run, 2));
		PJSIPWrapper.setMessageAnswer(200);
		longPressRow(run, 2);
		chooseMenu(run, "Resend");
		assertTrue(lastSent()[2], lastSent()[2].endsWith("Are you there?"));
		assertFalse(statusOfRow(run, 2), "Not sent".equals(statusOfRow(run, 2)));

		// copy text
		longPressRow(run, 1);
		chooseMenu(run, "Copy text");
		ClipboardManager clipboard = (ClipboardManager) service(Context.CLIPBOARD_SERVICE);
		assertEquals("Hi back", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

		// a message arriving while the user is on the threads list: notification, sound, list and thread
		run.back();
		List<ShadowMediaPlayer> players = soundPlayers();
		PJSIPWrapper.deliverMessage("sip:" + PEER + "@sip1.provider.example", "text/plain", "~[ID:d4e5f6]See you", "m2");
		run.settle();
		Notification notification = shadowOf((NotificationManager) service(Context.NOTIFICATION_SERVICE)).getNotification(2);
		assertEquals("See you", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(RESOURCES + R.raw.incoming_sms)),
				players.get(0).getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
		assertTrue(run.texts(), run.texts().contains("See you"));

		// the thread is deleted from the threads list
		ListView threads = run.view(R.id.messages_threads_list);
		threads.showContextMenuForChild(threads.getChildAt(0));
		chooseMenu(run, "Delete");
		assertTrue(run.texts(), run.texts().contains("No messages yet"));
	}

	@Test
	public void anEmptyMessageIsNotSent() throws Exception {
		AppRun run = signedIn("605550102");
		newChat(run, PEER);
		run.type(R.id.edt_message_content, "   ");
		run.settle();
		assertFalse(run.view(R.id.btn_message_send).isEnabled());
		for (String[] sent : PJSIPWrapper.sentMessages()) {
			assertFalse(sent[0], sent[0].contains(PEER));
		}
	}

	@Test
	public void attachmentsSentAndReceived() throws Exception {
		String[] peer = AppRun.signUp("48", "605550212");
		AppRun run = signedIn("605550111");
		String me = VippieApplication.getSettings().getHost();
		chatStartedBy(run, peer[0], "Send me a photo");

		// a photo: the camera app writes it where the app asked, the crop screen cuts it, it goes
		attach(run, R.id.messages_attachment_photo);
		Intent camera = last(run.sentOut());
		assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
		takePicture((Uri) camera.getParcelableExtra("output"), 640, 480);
		run.answer(Activity.RESULT_OK, null);
		String photo = waitForAttachment(run, peer[0], 0, ".jpg");
		assertTrue(apiLogged("attachment " + photo + " from " + me + " to " + peer[0]));
		MessagesActivity chat = run.screen(MessagesActivity.class);
		Message2 shown = ((MessageText) chat.adapter.getItem(chat.adapter.getCount() - 1)).getMessage();
		BitmapFactory.Options size = new BitmapFactory.Options();
		size.inJustDecodeBounds = true;
		Long kept = AttachmentUtils.getId(Attachment.parse(shown.getBody()));
		BitmapFactory.decodeFile(AttachmentUtils.ATTACHMENTS_DIR + kept + ".jpg", size);
		assertEquals("1280x768", size.outWidth + "x" + size.outHeight);

		// a video: the camera app records it into the media store and answers with its item
		attach(run, R.id.messages_attachment_record_video);
		assertEquals("android.media.action.VIDEO_CAPTURE", last(run.sentOut()).getAction());
		run.answer(Activity.RESULT_OK, new Intent().setData(mediaItem("video", writeFile("VID_1.mp4", 4000), "video/mp4")));
		String video = waitForAttachment(run, peer[0], 1, ".mp4");
		assertTrue(apiLogged("attachment " + video + " from " + me + " to " + peer[0] + ", 4000 bytes"));

		// a voice message recorded on the app's recorder screen (the microphone fills the file)
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		attach(run, R.id.messages_attachment_record_audio);
		String recording = run.screen().getIntent().getStringExtra("fileSavePath");
		run.click(R.id.btn_record);
		writeFile(recording, 3000);
		run.idle(3000);
		run.click(R.id.btn_stop);
		// the phone is turned before sending: the recorded sample stays
		run.rotate();
		run.click(R.id.btn_send);
		String voice = waitForAttachment(run, peer[0], 2, ".3gp");
		assertTrue(apiLogged("attachment " + voice + " from " + me + " to " + peer[0] + ", 3000 bytes"));

		// the peer sends a picture; it comes down into the chat and opens in the viewer
		File picture = new File(writeFile("peer.jpg", 0));
		takePicture(Uri.fromFile(picture), 300, 400);
		String received = upload(peer, me, picture.getPath());
		// the app keeps attachments in a fixed folder (/sdcard/...): one of an earlier run's is not on this phone
		new File(AttachmentUtils.ATTACHMENTS_DIR, received + ".jpg").delete();
		PJSIPWrapper.deliverMessage("sip:" + peer[0] + "@sip1.provider.example", "text/plain",
				"~[ID:f00d01]~[ATT:" + received + ":0:.jpg:1]", "m3");
		run.waitFor("received picture", () -> new File(AttachmentUtils.ATTACHMENTS_DIR, received + ".jpg").exists());
		tapLastRow(run);
		assertTrue(run.screen() instanceof ImageViewer);
	}

	@Test
	public void attachmentsGoOnlyToAppUsers() throws Exception {
		AppRun run = signedIn("605550112");
		newChat(run, "48605550299");
		run.click(R.id.btn_message_add_att);
		assertEquals("Attachments can only be sent to DbTel users", ShadowToast.getTextOfLatestToast());
		assertNull(run.screen(MessagesActivity.class).attachmentPopup);
	}

	@Test
	public void locationSentAndReceived() throws Exception {
		String[] peer = AppRun.signUp("48", "605550213");
		AppRun run = signedIn("605550113");
		chatStartedBy(run, peer[0], "Where are you?");

		// a tap on the map places the marker; the go button sends it
		attach(run, R.id.messages_attachment_send_locations);
		MapActivity map = run.screen(MapActivity.class);
		tapMap(run, map, 200, 300);
		LatLng picked = markersOn(map).get(0).getPosition();
		run.click(R.id.map_goButton);
		assertTrue(lastSent()[0], lastSent()[0].startsWith("sip:" + peer[0] + "@"));
		Object[] sent = GeolocationReceiver.decodeMarkers(Message2.stripId(lastSent()[2]));
		GeoMarker place = (GeoMarker) ((List<?>) sent[0]).get(0);
		assertEquals(picked.latitude, place.getLatitude(), 1e-9);
		assertEquals(picked.longitude, place.getLongitude(), 1e-9);

		// the peer's location shows in the chat and opens on the map
		JSONArray office = GeolocationReceiver.toJsonArray(Arrays.asList(new GeoMarker(21.0122, 52.2297, "Office")), 15f);
		PJSIPWrapper.deliverMessage("sip:" + peer[0] + "@sip1.provider.example", "text/plain",
				"~[ID:beef01]" + GeolocationReceiver.encodeMarkers(office), "m4");
		run.settle();
		tapLastRow(run);
		Marker shown = markersOn(run.screen(MapActivity.class)).get(0);
		assertEquals("Office", shown.getTitle());
		assertEquals(52.2297, shown.getPosition().latitude, 1e-9);
		assertEquals(21.0122, shown.getPosition().longitude, 1e-9);
	}

	@Test
	public void noLocationIsSentBeforeOneIsPicked() throws Exception {
		String[] peer = AppRun.signUp("48", "605550214");
		AppRun run = signedIn("605550114");
		chatStartedBy(run, peer[0], "Where are you?");
		attach(run, R.id.messages_attachment_send_locations);
		int sent = PJSIPWrapper.sentMessages().size();
		assertFalse(run.view(R.id.map_goButton).isEnabled());
		assertTrue(run.screen() instanceof MapActivity);
		assertEquals(sent, PJSIPWrapper.sentMessages().size());
	}

	@Test
	public void smsIntentAndSharedImageOpenChats() throws Exception {
		String[] peer = AppRun.signUp("48", "605550215");
		ContactsJobsTest.addContact("Anna Share", "+48 605 550 215");
		AppRun.storeAccount("48", "605550115");

		// another app writes an SMS to Anna: the app starts with her chat, the text ready to send
		AppRun run = AppRun.start(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:+48605550215"))
				.putExtra("sms_body", "See you at eight"));
		run.waitFor("SIP registration", () -> VippieApplication.getSipManager().isRegistered());
		assertEquals("48605550215", run.screen(MessagesActivity.class).address);
		assertEquals("See you at eight", run.<TextView>view(R.id.edt_message_content).getText().toString());
		ContactsJobsTest.relayAppUsers(run, "48605550215");
		run.click(R.id.btn_message_send);
		run.waitFor("the message sent", () -> PJSIPWrapper.sentMessages().stream().anyMatch(m -> m[2].endsWith("See you at eight")));

		// the gallery shares a picture: Anna is picked, her contact's share button sends it to her chat
		Uri picture = mediaItem("images", writeFile("DCIM/IMG_1.jpg", 0), "image/jpeg");
		takePicture(picture, 800, 600);
		AppRun share = AppRun.start(new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, picture));
		ContactsJobsTest.openContact(share, "Anna Share");
		share.click(R.id.vippie_share_image);
		String sent = waitForAttachment(share, peer[0], 0, ".jpg");
		assertTrue(apiLogged("attachment " + sent + " from " + VippieApplication.getSettings().getHost() + " to " + peer[0]));
	}

	@Test
	public void aPictureIsSharedOnlyWithAppUsers() throws Exception {
		ContactsJobsTest.addContact("Bob Noapp", "+48 605 550 296");
		signedIn("605550116");
		Uri picture = mediaItem("images", writeFile("DCIM/IMG_2.jpg", 0), "image/jpeg");
		takePicture(picture, 800, 600);
		AppRun share = AppRun.start(new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, picture));
		ContactsJobsTest.openContact(share, "Bob Noapp");
		assertTrue(share.screen() instanceof ContactInfoActivity);
		assertEquals(View.GONE, share.view(R.id.vippie_share_row).getVisibility());
	}

	private static AppRun signedIn(String number) throws Exception {
		return AppRun.launchRegistered("48", number);
	}

	/** Messages tab, new message, the recipient typed in. */
	private static void newChat(AppRun run, String number) {
		run.click(R.id.tab_messages);
		run.click(R.id.btn_messages_new);
		run.type(R.id.edt_recipient_number, number);
	}

	private static void send(AppRun run, String text) {
		run.type(R.id.edt_message_content, text);
		run.click(R.id.btn_message_send);
	}

	/** The peer (an app user, by login) writes first; the user opens the thread on the Messages tab. */
	private static void chatStartedBy(AppRun run, String login, String text) {
		run.click(R.id.tab_messages);
		PJSIPWrapper.deliverMessage("sip:" + login + "@sip1.provider.example", "text/plain", "~[ID:c0ffee]" + text, "m0");
		run.settle();
		MessageThreadsList threads = run.view(R.id.messages_threads_list);
		run.pick(threads, 0);
		assertTrue(run.texts(), run.texts().contains(text));
	}

	/** The attach button, then the item of the attachment popup with the id. */
	private static void attach(AppRun run, int id) {
		run.click(R.id.btn_message_add_att);
		MessagesActivity chat = run.screen(MessagesActivity.class);
		run.press(chat.attachmentPopup.getContentView().findViewById(id));
	}

	/** A finger's tap on the map screen's map at the point. */
	private static void tapMap(AppRun run, MapActivity map, int x, int y) {
		run.touch(map.getSupportFragmentManager().findFragmentById(R.id.map).getView(), x, y);
	}

	private static List<Marker> markersOn(MapActivity map) {
		return ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map)).getMap().getMarkers();
	}

	/** Waits until the attachment went to the peer; returns the id the service gave it. */
	private static String waitForAttachment(AppRun run, String login, int type, String extension) {
		Pattern body = Pattern.compile("~\\[ID:\\w+\\]~\\[ATT:(\\d+):" + type + ":" + Pattern.quote(extension) + ":\\d+\\]");
		run.waitFor("attachment message", () -> body.matcher(lastSent()[2]).matches());
		assertTrue(lastSent()[0], lastSent()[0].startsWith("sip:" + login + "@"));
		Matcher m = body.matcher(lastSent()[2]);
		m.matches();
		return m.group(1);
	}

	private static boolean apiLogged(String start) {
		return AppRun.api().log().stream().anyMatch(line -> line.startsWith(start));
	}

	/** A file of the size in the device's storage, or at the path when it is absolute. */
	private static String writeFile(String name, int size) throws Exception {
		File file = name.startsWith("/") ? new File(name) : new File(Environment.getExternalStorageDirectory(), name);
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(new byte[size]);
		out.close();
		return file.getPath();
	}

	/** A JPEG picture of the size, written where the camera app is told to. */
	private static void takePicture(Uri output, int width, int height) throws Exception {
		Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.rgb(40, 120, 200));
		OutputStream out = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(output);
		picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
	}

	/** Puts the file in the phone's media store as an item of the kind, as the camera or gallery app does. */
	private static Uri mediaItem(String kind, String path, String type) {
		ContentValues item = new ContentValues();
		item.put("_data", path);
		item.put("mime_type", type);
		return RuntimeEnvironment.getApplication().getContentResolver()
				.insert(Uri.parse("content://media/external/" + kind + "/media"), item);
	}

	/** The peer's app sends a file to the user through the attachment service; returns its id. */
	private static String upload(String[] peer, String to, String path) throws Exception {
		String boundary = "peer-boundary";
		HttpURLConnection c = (HttpURLConnection) new URL("https://api.softphone.example//attachment.ashx").openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		DataOutputStream out = new DataOutputStream(c.getOutputStream());
		String[] fields = { "l", peer[0], "p", peer[1], "a", "add", "to", to };
		for (int i = 0; i < fields.length; i += 2) {
			out.writeBytes("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fields[i] + "\"\r\n\r\n"
					+ fields[i + 1] + "\r\n");
		}
		out.writeBytes("--" + boundary + "\r\nContent-Disposition: form-data; name=\"datafile\"; filename=\"peer.jpg\"\r\n\r\n");
		out.write(java.nio.file.Files.readAllBytes(new File(path).toPath()));
		out.writeBytes("\r\n--" + boundary + "--\r\n");
		out.close();
		return new String(c.getInputStream().readAllBytes(), "UTF-8").trim();
	}

	private static <T> T last(List<T> items) {
		return items.get(items.size() - 1);
	}

	/** The far end's typing notice (a SIP INFO), "start" or "stop". */
	private static void typing(AppRun run, String state) {
		PJSIPWrapper.deliverInfo("From: \"" + PEER + "\" <sip:" + PEER + "@sip1.provider.example>\r\n\r\n"
				+ "<?xml version=\"1.0\" encoding=\"UTF-8\"?><info><typing_state>" + state + "</typing_state></info>");
		run.settle();
	}

	/** The sound players the app makes from now on, on a device with its ringer and notification volume up. */
	private static List<ShadowMediaPlayer> soundPlayers() {
		AudioManager audio = (AudioManager) service(Context.AUDIO_SERVICE);
		audio.setStreamVolume(AudioManager.STREAM_RING, 5, 0);
		audio.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 5, 0);
		List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		return players;
	}

	/** The last MESSAGE the engine sent: to, content type, body. */
	private static String[] lastSent() {
		return last(PJSIPWrapper.sentMessages());
	}

	private static Object service(String name) {
		return RuntimeEnvironment.getApplication().getSystemService(name);
	}

	/** The chat's row at the position. */
	private static View row(AppRun run, int position) {
		ListView list = run.view(android.R.id.list);
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** A tap on the chat's newest message. */
	private static void tapLastRow(AppRun run) {
		ListView list = run.view(android.R.id.list);
		run.press(row(run, list.getCount() - 1).findViewById(R.id.messages_message));
	}

	private static String statusOfRow(AppRun run, int position) {
		return ((TextView) row(run, position).findViewById(R.id.messages_list_row_date)).getText().toString();
	}

	private static void longPressRow(AppRun run, int position) {
		run.longPress(row(run, position));
	}

	/** Picks the item with the title in the context menu that shows. */
	private static void chooseMenu(AppRun run, String title) {
		ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		for (int i = 0; i < items.getCount(); i++) {
			if (title.equals(String.valueOf(items.getItemAtPosition(i)))) {
				run.pick(items, i);
				return;
			}
		}
		throw new AssertionError("no menu item " + title + "\n" + run.texts());
	}
}
