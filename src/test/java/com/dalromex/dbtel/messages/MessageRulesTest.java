/*
 * Checks the message store, the attachment tag format and the location encoding directly, without
 * screens. Messages are made through MessageFactory and loaded back through the MessageDao, while
 * the SIP service's outcomes arrive as broadcasts that engineSays delivers and runs to the end.
 * The attachment and location parts are round trips: built with the helpers that build outgoing
 * bodies, read with the parsers that read incoming ones.
 */
package com.dalromex.dbtel.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.dalromex.dbtel.AppTest;
import com.dalromex.dbtel.VippieApplication;
import com.dalromex.dbtel.features.attachment.Attachment;
import com.dalromex.dbtel.features.attachment.AttachmentUtils;
import com.dalromex.dbtel.features.geolocation.GeoMarker;
import com.dalromex.dbtel.features.geolocation.GeolocationReceiver;
import com.jalvatra.message.Message2;
import com.jalvatra.message.MessageDao;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

/**
 * The rules the chat rests on: how a message is stored, listed by thread and marked
 * sent, failed or delivered; how an attachment reference is written into a body and read back;
 * how a location message is built and read back.
 */
public class MessageRulesTest extends AppTest {

	/**
	 * Peer login, and its SIP URI as the service's broadcasts carry it.
	 */
	private static final String PEER = "48605550301";
	private static final String PEER_URI = "sip:" + PEER + "@sip1.provider.example";

	@Test
	public void aMessageIsKeptInItsThreadAndMarkedSentFailedOrDelivered() {
		MessageDao store = VippieApplication.getMessagesCache();
		// Made with a plus on the address and the bare login as the thread key.
		Message2 first = MessageFactory.createTextMessage("+" + PEER, "Hi ~ there", PEER, 0, false, Message2.generateId());
		Message2 second = MessageFactory.createTextMessage("+" + PEER, "Still there?", PEER, 0, false, Message2.generateId());
		// A message to another number opens a second thread, so account 0 has two.
		MessageFactory.createTextMessage("+48605550302", "Someone else", "48605550302", 0, false, Message2.generateId());
		assertEquals(2, store.getThreads(0).size());
		Vector<Message2> thread = thread(store);
		// The tilde is stored doubled.
		assertEquals("Hi ~~ there", thread.get(0).getBody());
		assertEquals("Still there?", thread.get(1).getBody());
		// A new message counts as sending until the engine answers.
		assertTrue(store.isSending(thread.get(1)));

		// the engine's answers to the two MESSAGEs, then the peer's receipt for the first
		engineSays(sendStatus(first.getConfirmationId(), 202));
		engineSays(sendStatus(second.getConfirmationId(), 480));
		// The receipt carries the first message's confirmation tag.
		engineSays(new Intent("com.dalromex.dbtel.MESSAGE_RECEIVED").putExtra("EXTRA_MESSAGE_FROM", PEER_URI)
				.putExtra("EXTRA_CONTENT_TYPE", "text/plain").putExtra("EXTRA_MESSAGE_ID", "r1")
				.putExtra("EXTRA_MESSAGE_BODY", Message2.createConfirmationTag(first.getParsedId())));
		thread = thread(store);
		// After the receipt the first is both sent and starred.
		assertTrue(thread.get(0).isSent() && thread.get(0).isStarred());
		assertFalse(thread.get(1).isSent() || thread.get(1).isStarred());
		// The failed message no longer counts as sending.
		assertFalse(store.isSending(thread.get(1)));
		// The receipt is not stored as a message of its own.
		assertEquals(2, thread.size());
	}

	@Test
	public void anAttachmentReferenceIsReadBackFromABodyButTypedTextIsNot() {
		// Id, type 0, extension and flag 2.
		String photo = AttachmentUtils.buildAttachmentBody(1700000000000L, 0, ".jpg", 2);
		Attachment read = Attachment.parse("~[ID:a1b2c3]" + photo);
		assertEquals(Long.valueOf(1700000000000L), AttachmentUtils.getId(read));
		assertEquals(0, AttachmentUtils.getType(read));
		assertEquals(".jpg", AttachmentUtils.getExtension(read));
		// The flag comes back as a string.
		assertEquals("2", AttachmentUtils.getFlag(read));
		// parseAll finds every tag in a body, in order; the second is built without a flag.
		Attachment[] both = Attachment.parseAll(photo + " and " + AttachmentUtils.buildAttachmentBody(17, 2, ".3gp"));
		assertEquals(Arrays.asList(0, 2), Arrays.asList(AttachmentUtils.getType(both[0]), AttachmentUtils.getType(both[1])));

		// a user who types a reference sends text: it is stored escaped and read as none
		Message2 typed = MessageFactory.createTextMessage("+" + PEER, photo, PEER, 0, false, Message2.generateId());
		assertNull(Attachment.parse(typed.getBody()));
		// A location tag reads as type -1.
		assertEquals(-1, AttachmentUtils.getType(Attachment.parse("~[LOC J:'e30=']")));
	}

	@Test
	public void aLocationMessageIsReadBackAsItsPlacesAndZoom() throws Exception {
		List<GeoMarker> places = Arrays.asList(new GeoMarker(21.0122, 52.2297, "Office"), new GeoMarker(19.9450, 50.0647, ""));
		// Zoom 15.5.
		String body = GeolocationReceiver.encodeMarkers(GeolocationReceiver.toJsonArray(places, 15.5f));
		Object[] read = GeolocationReceiver.decodeMarkers(body);
		List<?> markers = (List<?>) read[0];
		assertEquals(2, markers.size());
		GeoMarker office = (GeoMarker) markers.get(0);
		// Exact equality: the round trip keeps the values.
		assertEquals(52.2297, office.getLatitude(), 0);
		assertEquals(21.0122, office.getLongitude(), 0);
		assertEquals("Office", office.getTitle());
		assertEquals(50.0647, ((GeoMarker) markers.get(1)).getLatitude(), 0);
		assertEquals(15.5f, (Float) read[1], 0);
		// A body with no location decodes to an empty list.
		assertTrue(((List<?>) GeolocationReceiver.decodeMarkers("Hi there")[0]).isEmpty());
	}

	private static Vector<Message2> thread(MessageDao store) {
		// loadMessages gives a raw Vector, hence the unchecked cast.
		@SuppressWarnings("unchecked")
		Vector<Message2> thread = store.loadMessages(0, PEER);
		return thread;
	}

	private static Intent sendStatus(String confirmationId, int status) {
		return new Intent("com.dalromex.dbtel.MESSAGE_SEND_STATUS").putExtra("EXTRA_MESSAGE_TO", PEER_URI)
				.putExtra("EXTRA_MESSAGE_CONFIRMATION_ID", confirmationId).putExtra("EXTRA_STATUS", status);
	}

	/** A broadcast of the SIP service, as the stack's callbacks send it. */
	private static void engineSays(Intent intent) {
		// setPackage keeps the broadcast to this app's receivers; idling the main looper runs them
		// before returning.
		RuntimeEnvironment.getApplication().sendBroadcast(intent.setPackage(RuntimeEnvironment.getApplication().getPackageName()));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
