/*
 * Follows voicemail from the SIP side to the screen. Messages deposited for the account raise a
 * notification with their count, and its intent opens the voicemail screen, where turnOn enables
 * voicemail and an e-mail address is typed. Leaving the screen saves the settings, which are then
 * read back through VoicemailApi.fetchSettings. The counts label, written as two numbers with a
 * slash, changes as the list is viewed and a message is played through a call. Fixed 3-second
 * idles give the screen time to load its data from the service.
 */
package com.dalromex.dbtel.features.voicemail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.TextView;

import com.dalromex.dbtel.AppRun;
import com.dalromex.dbtel.AppTest;
import com.dalromex.dbtel.DialerTabsActivity;
import com.dalromex.dbtel.R;
import com.dalromex.dbtel.dialer.NewCallingActivity;
import com.jalvatra.pjsipwrapper.PJSIPWrapper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * Voicemail: the message waiting count from the SIP server with its notification; the voicemail
 * screen turns voicemail on and keeps its e-mail on the API replacement, lists the messages the
 * voicemail service sends and plays one by calling it.
 */
public class VoicemailJobsTest extends AppTest {

	private static AppRun signedIn(String number) throws Exception {
		return AppRun.launchRegistered("48", number);
	}

	/** Turns voicemail on in the voicemail screen, which asks the service for the messages. */
	private static void turnOn(AppRun run) {
		run.screen(MainVoicemailActivity.class);
		run.click(R.id.voicemail_toggle_btn);
		run.idle(3000);
	}

	private static String text(AppRun run, int id) {
		return run.<TextView>view(id).getText().toString();
	}

	@Test
	public void voicemailCountedSetListedAndPlayed() throws Exception {
		AppRun run = signedIn("601000851");
		PJSIPWrapper.depositVoicemail("48601000852", "Bob", 12);
		// a second later, so that Eve's message is the newest and listed first
		Thread.sleep(1100);
		PJSIPWrapper.depositVoicemail("48601000853", "Eve", 30);
		// Settle lets both deposits reach the app, so the notification text counts two messages.
		run.settle();
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(manager).getNotification(3);
		assertEquals("New voicemail messages: 2", shadowOf(notification).getContentText());

		// Sending the content intent plays a tap on the notification.
		notification.contentIntent.send();
		run.settle();
		turnOn(run);
		// 2/0: both deposits count in the first figure; viewing the list moves them to the second,
		// as checked below.
		assertEquals("2/0", text(run, R.id.voicemail_text_new_unheard_count));
		run.type(R.id.voicemail_send_mail, "ann@example.com");
		run.back();
		// Back from the voicemail screen saves the settings, and the wait ends once the main tabs
		// are shown.
		run.waitFor("settings saved", () -> run.screen() instanceof DialerTabsActivity);
		VoicemailSettings saved = VoicemailApi.fetchSettings();
		assertEquals(VoicemailSettings.MODE_ENABLED, saved.mode);
		assertEquals("ann@example.com", saved.email);

		run.more(R.id.more_voicemail);
		run.idle(3000);
		assertEquals("ann@example.com", text(run, R.id.voicemail_send_mail));
		run.click(R.id.voicemail_new_unheard_row);
		assertEquals(2, run.screen(VoicemailList.class).getListView().getCount());
		// the new messages seen in the list are heard now, on the voicemail service too
		run.back();
		assertEquals("0/2", text(run, R.id.voicemail_text_new_unheard_count));
		run.back().more(R.id.more_voicemail).idle(3000);
		// Reopening the screen still shows 0/2, so the change was kept by the service and not only
		// on screen.
		assertEquals("0/2", text(run, R.id.voicemail_text_new_unheard_count));

		run.click(R.id.voicemail_new_unheard_row);
		VoicemailList list = run.screen(VoicemailList.class);
		assertEquals(2, list.getListView().getCount());
		// Row 0 is the newest message, Eve's; picking it places a call to the voicemail service.
		run.pick(list.getListView(), 0);
		assertTrue(run.texts(), run.screen(NewCallingActivity.class) != null && run.texts().contains("950msg2@"));
		// the service plays the message on the call, so it is old when voicemail is opened again
		run.idle(3000).click(R.id.active_call_end);
		run.screen(VoicemailList.class);
		run.back().back().more(R.id.more_voicemail).idle(3000);
		// After the call, one message is left in the second figure and one is old, Eve's, as the
		// old list then shows.
		assertEquals("0/1", text(run, R.id.voicemail_text_new_unheard_count));
		assertEquals("1", text(run, R.id.voicemail_text_old_count));
		run.click(R.id.voicemail_old);
		assertEquals(1, run.screen(VoicemailList.class).getListView().getCount());
		assertTrue(run.texts(), run.texts().contains("Eve"));
	}

	@Test
	public void anEmptyBoxSaysSo() throws Exception {
		AppRun run = signedIn("601000854");
		run.more(R.id.more_voicemail);
		run.idle(3000);
		turnOn(run);
		assertEquals("0/0", text(run, R.id.voicemail_text_new_unheard_count));
		run.click(R.id.voicemail_new_unheard_row);

		assertEquals(0, run.screen(VoicemailList.class).getListView().getCount());
		// An empty list shows its empty message view with the text below instead of bare empty
		// space.
		assertTrue(run.view(R.id.voicemail_list_empty_msg).isShown());
		assertEquals("No new messages", text(run, R.id.voicemail_list_empty_msg));
	}
}
