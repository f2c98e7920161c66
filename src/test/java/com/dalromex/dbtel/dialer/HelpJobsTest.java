/*
 * Tests the help screen opened from the more popup. Each test launches a registered account and
 * reaches HelpActivity through openHelp. sendFeedback then goes through the feedback row, text
 * field, send key and e-mail dialog in that fixed order. Results are read from the web view's last
 * loaded page, the intents the app sent out, the toasts, the API log and the stored profile
 * e-mail.
 */
package com.dalromex.dbtel.dialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.WebView;
import android.widget.EditText;

import com.dalromex.dbtel.AppRun;
import com.dalromex.dbtel.AppTest;
import com.dalromex.dbtel.R;
import com.dalromex.dbtel.VippieApplication;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Help from the more popup: the questions page and the social pages open, and feedback goes to
 * the API replacement once the user's e-mail is known.
 */
public class HelpJobsTest extends AppTest {

	private static AppRun openHelp(String number) throws Exception {
		AppRun run = AppRun.launchRegistered("48", number);
		// The help entry sits in the more popup; the screen check fails unless HelpActivity is on
		// top.
		run.more(R.id.more_help);
		run.screen(HelpActivity.class);
		return run;
	}

	/** Writes the feedback, sends it, and gives the e-mail address the app asks for. */
	private static void sendFeedback(AppRun run, String text, String email) {
		run.click(R.id.help_feedback_row);
		run.type(R.id.feedback_text, text);
		run.click(R.id.feedback_send);
		// Send asks for the e-mail in an alert dialog whose view is the EditText; its positive
		// button submits it.
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		run.type((EditText) shadowOf(ask).getView(), email);
		run.press(ask.getButton(DialogInterface.BUTTON_POSITIVE));
		// Any toast ends this wait, whether thanks or an error, so both tests can use this helper.
		run.waitFor("the answer", () -> run.texts().contains("[toast]"));
	}

	private static String lastSent(AppRun run) {
		// The data string of the newest intent the app sent out, such as a social page it asked to
		// open.
		return run.sentOut().get(run.sentOut().size() - 1).getDataString();
	}

	@Test
	public void pagesOpenAndFeedbackIsSent() throws Exception {
		AppRun run = openHelp("601000881");
		run.click(R.id.help_faq_row);
		// The questions row opens SimpleWebView, and the check reads the page its web view last
		// loaded.
		WebView faq = (WebView) run.screen(SimpleWebView.class).findViewById(R.id.simple_web_view);
		assertEquals("https://portal.example/faq", shadowOf(faq).getLastLoadedUrl());
		run.back();
		run.click(R.id.help_icon_fb);
		assertEquals("https://www.facebook.com/", lastSent(run));
		run.click(R.id.help_twitter_text);
		assertEquals("https://twitter.com/", lastSent(run));

		sendFeedback(run, "Calls sound great", "ann@example.com");
		run.waitFor("feedback sent", () -> run.texts().contains("[toast] Thank you for your feedback"));
		// The API log line names the sender by the value getHost returns and ends with the
		// feedback text.
		String login = VippieApplication.getSettings().getHost();
		assertTrue(AppRun.api().log().stream().anyMatch(l -> l.startsWith("feedback from " + login + " ")
				&& l.endsWith(": Calls sound great")));
		// After sending, the help screen stays on top.
		run.screen(HelpActivity.class);
	}

	@Test
	public void aWrongEmailIsReported() throws Exception {
		AppRun run = openHelp("601000882");
		// An address with nothing after the @ is refused.
		sendFeedback(run, "Hello", "ann@");

		run.settle();
		assertTrue(ShadowToast.showedToast("The e-mail address could not be saved"));
		// The profile e-mail setting stays empty after the refusal.
		assertEquals("", VippieApplication.getSettings().getAccountSettings().getSetting("my_profile_email").getValue());
	}
}
