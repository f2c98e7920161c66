/*
 * Drives the app from a registered launch to the tell-a-friend screen, then checks each way out of
 * it. The invitation goes out as an SMS intent and a mailto intent, and the Facebook button ends
 * in a cancel toast. Naming a recommender is accepted for a signed-up number but refused for an
 * unknown one or while the API is stopped. The private helpers open the screen, read the last
 * outgoing intent and name a recommender, each working on the same AppRun.
 */
package com.dalromex.dbtel.features.tellfriend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.dalromex.dbtel.AppRun;
import com.dalromex.dbtel.AppTest;
import com.dalromex.dbtel.R;
import com.dalromex.dbtel.VippieApplication;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Tell a friend from the more popup: the invitation by SMS and e-mail, the Facebook post, and the
 * friend who recommended the app, named on the API replacement.
 */
public class TellFriendJobsTest extends AppTest {

	/**
	 * Must match exactly the text the screen shows, the SMS body and the mail body.
	 */
	private static final String INVITATION = "I use DbTel for free calls and messages. Join me!";

	private static AppRun openTellFriend(String number) throws Exception {
		AppRun run = AppRun.launchRegistered("48", number);
		run.more(R.id.more_tell_friend);
		run.screen(TellFriendActivity.class);
		return run;
	}

	private static Intent lastSent(AppRun run) {
		// Returns the most recent outgoing intent; with none sent, get(-1) throws
		// IndexOutOfBoundsException.
		return run.sentOut().get(run.sentOut().size() - 1);
	}

	private static void nameRecommender(AppRun run, String number) {
		run.type(R.id.tell_friend_recommended_by, number);
		run.click(R.id.tell_friend_recommended_ok);
		// Any toast text ends the wait, so a toast still listed from earlier can end it at once;
		// this is why the refusal check resets toasts first.
		run.waitFor("the server's answer", () -> run.texts().contains("[toast]"));
	}

	@Test
	public void invitationSentPostedAndRecommenderNamed() throws Exception {
		AppRun run = openTellFriend("601000871");
		assertTrue(run.texts(), run.texts().contains(INVITATION));

		run.click(R.id.tell_friend_sms);
		// get() throws NoSuchElementException if no SENDTO intent was started.
		Intent sms = run.started().stream().filter(i -> Intent.ACTION_SENDTO.equals(i.getAction())).findFirst().get();
		// The address carries no number, so the messaging app leaves the recipient open.
		assertEquals("smsto:", sms.getDataString());
		assertEquals(INVITATION, sms.getStringExtra("sms_body"));
		// the app's own chat takes smsto: addresses over; back to the invitation
		while (!(run.screen() instanceof TellFriendActivity)) {
			run.back();
		}
		run.click(R.id.tell_friend_email);
		Uri mail = lastSent(run).getData();
		assertEquals("mailto", mail.getScheme());
		// The mailto URI holds subject and body percent-encoded, so they are compared in
		// Uri.encode form.
		assertTrue(mail.toString(), mail.toString().contains("subject=" + Uri.encode("Join me on DbTel"))
				&& mail.toString().contains("body=" + Uri.encode(INVITATION)));

		run.click(R.id.tell_friend_facebook);
		assertTrue(run.texts(), run.texts().contains("DbTel"));
		run.press(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
		// the Facebook stand-in answers as a user who cancels the sign-in
		assertTrue(run.texts(), run.texts().contains("[toast] " + run.screen().getString(R.string.facebook_action_canceled)));

		// The first element is the login the API log uses for the new account.
		String friend = AppRun.signUp("48", "601000872")[0];
		nameRecommender(run, "48601000872");
		assertTrue(run.texts(), run.texts().contains("[toast] Thank you: your friend gets bonus minutes"));
		assertTrue(run.texts(), run.texts().contains("Recommended to you by 48601000872"));
		assertTrue(AppRun.api().log().contains("account " + VippieApplication.getSettings().getHost()
				+ " was recommended by " + friend));
	}

	@Test
	public void aNumberOfNoUserIsRefused() throws Exception {
		AppRun run = openTellFriend("601000873");
		nameRecommender(run, "48609999999");

		assertTrue(run.texts(), run.texts().contains("[toast] This number was not accepted"));
		assertTrue(run.texts(), run.texts().contains("Who recommended the app to you?"));

		// with the API out of reach, the failed request is refused too
		ShadowToast.reset();
		AppRun.api().stop();
		try {
			nameRecommender(run, "48601000871");
		} finally {
			// Restarted in finally so later tests have the API even if the wait fails.
			AppRun.api().start();
		}
		assertTrue(run.texts(), run.texts().contains("[toast] This number was not accepted"));
	}
}
