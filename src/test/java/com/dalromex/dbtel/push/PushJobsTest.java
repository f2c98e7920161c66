/*
 * Each test signs in, then hands the app a push as the push service's RECEIVE broadcast: a key
 * picking the kind (tm, mc, vn or cj), the caller's login and shown number, and extra pairs. The
 * popup screen then comes up and its button is pressed. The test checks the SIP message sent, the
 * call screen, the voicemail screen or the chat.
 */
package com.dalromex.dbtel.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dalromex.dbtel.AppRun;
import com.dalromex.dbtel.AppTest;
import com.dalromex.dbtel.R;
import com.dalromex.dbtel.dialer.NewCallingActivity;
import com.dalromex.dbtel.features.voicemail.MainVoicemailActivity;
import com.dalromex.dbtel.messages.MessagesActivity;
import com.jalvatra.pjsipwrapper.PJSIPWrapper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * Pushes as the push service delivers them to the app's receiver: each kind opens its popup, whose
 * buttons reply, call back or open the app.
 */
public class PushJobsTest extends AppTest {

	/** Signs in, then the push service delivers a push of the key from the caller. */
	private static AppRun push(String number, String key, String callerLogin, String callerNumber, String... extras)
			throws Exception {
		AppRun run = AppRun.launchRegistered("48", number);
		// cl is the caller's login, which replies and calls go to; cdn is the number shown.
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("key", key)
				.putExtra("cl", callerLogin).putExtra("cdn", callerNumber);
		// extras are name and value pairs; an odd count would throw.
		for (int i = 0; i < extras.length; i += 2) {
			push.putExtra(extras[i], extras[i + 1]);
		}
		RuntimeEnvironment.getApplication().sendBroadcast(push);
		run.settle();
		run.screen(PushNotificationActivity.class);
		return run;
	}

	@Test
	public void messagePushAnsweredFromThePopup() throws Exception {
		AppRun run = push("601000861", "tm", "1000777", "48601000862", "message", "Are you coming?", "id", "m-861");
		// The popup shows the number with a plus on its own line, then the text.
		assertTrue(run.texts(), run.texts().contains("+48601000862\n") && run.texts().contains("Are you coming?"));
		run.type(R.id.push_message_notification_reply_msg_text, "On my way");
		run.click(R.id.push_message_notification_reply_btn);

		assertTrue(run.texts(), run.texts().contains("[toast] Message sent"));
		String[] sent = PJSIPWrapper.sentMessages().get(PJSIPWrapper.sentMessages().size() - 1);
		// The reply goes to the caller's login, 1000777, not to the shown number.
		assertTrue(sent[0], sent[0].startsWith("sip:1000777@"));
		// trim allows trailing whitespace after the text.
		assertTrue(sent[2], sent[2].trim().endsWith("On my way"));
	}

	@Test
	public void anEmptyReplyCannotBeSent() throws Exception {
		AppRun run = push("601000869", "tm", "1000781", "48601000870", "message", "Hello?", "id", "m-869");
		// Disabled while the field is empty, and again once text is typed and cleared.
		assertFalse(run.view(R.id.push_message_notification_reply_btn).isEnabled());
		run.type(R.id.push_message_notification_reply_msg_text, "x");
		run.type(R.id.push_message_notification_reply_msg_text, "");
		assertFalse(run.view(R.id.push_message_notification_reply_btn).isEnabled());
	}

	@Test
	public void missedCallPushCallsBack() throws Exception {
		AppRun run = push("601000863", "mc", "1000778", "48601000864");
		assertTrue(run.texts(), run.texts().contains("+48601000864\nMissed call"));
		run.click(R.id.push_missied_call_vippie_call);

		run.screen(NewCallingActivity.class);
		// The call screen shows the SIP address of the caller's login.
		assertTrue(run.texts(), run.texts().contains("1000778@"));
	}

	@Test
	public void voicemailPushOpensVoicemail() throws Exception {
		AppRun run = push("601000865", "vn", "1000779", "48601000866");
		assertTrue(run.texts(), run.texts().contains("New voicemail"));
		run.click(R.id.push_voicemail_listen_btn);

		run.screen(MainVoicemailActivity.class);
	}

	@Test
	public void friendJoinedPushOpensTheChat() throws Exception {
		// os and and are passed as one extra pair.
		AppRun run = push("601000867", "cj", "1000780", "48601000868", "os", "and");
		assertTrue(run.texts(), run.texts().contains("Your friend has joined DbTel"));
		run.click(R.id.push_social_vippie_freesms);

		run.screen(MessagesActivity.class);
		// The chat opens on the shown number from cdn.
		assertTrue(run.texts(), run.texts().contains("48601000868"));
	}
}
