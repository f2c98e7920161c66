/*
 * Shows one content widget chosen from the intent, wires it to a listener that calls back into
 * this activity, and schedules the autoClose runnable. Those listeners call the package-private
 * helpers such as openMessages, openRecharge, showSent, cancelAutoClose and finishNotification.
 * Calls and the SMS shortcut finish the popup once the next screen or call has been started.
 * onDestroy removes any pending autoClose in every case.
 */
package com.dalromex.dbtel.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.dalromex.dbtel.BaseActivity;
import com.dalromex.dbtel.R;
import com.dalromex.dbtel.VippieApplication;
import com.dalromex.dbtel.features.recharge.RechargeActivity;
import com.dalromex.dbtel.features.voicemail.MainVoicemailActivity;
import com.dalromex.dbtel.messages.MessagesActivity;
import com.dalromex.dbtel.push.widget.PushCallInfoContent;
import com.dalromex.dbtel.push.widget.PushFeedbackContent;
import com.dalromex.dbtel.push.widget.PushMessageContent;
import com.dalromex.dbtel.push.widget.PushNotificationContent;
import com.dalromex.dbtel.push.widget.PushPaymentRequiredContent;
import com.dalromex.dbtel.push.widget.PushSocialContent;
import com.dalromex.dbtel.push.widget.PushSocialListener;
import com.dalromex.dbtel.push.widget.PushVoiceMailContent;
import com.jalvatra.sip.SipUri;
import com.jalvatra.util.Logger;

/**
 * Popup for a push or an in-app notice. The extra "push_notification_type" picks the content:
 * 0 call info, 1 message, 2 voicemail, 3 social, 4 payment required, 5 feedback. It closes by
 * itself after a while unless the user starts replying.
 */
public class PushNotificationActivity extends BaseActivity implements PushSocialListener {

	/**
	 * 30000 ms, so an untouched popup closes after 30 seconds.
	 */
	private static final long AUTO_CLOSE_MS = 30000L;

	/**
	 * Points to this activity once onCreate has run.
	 */
	Context context;
	View closeButton;
	/**
	 * Created with the activity, so the quick-reply sender exists before any content is shown.
	 */
	final PushReplySender listener = new PushReplySender();

	private final Handler handler = new Handler();
	/**
	 * Goes through finishNotification(false), the same path as the close button.
	 */
	private final Runnable autoClose = new Runnable() {
		@Override
		public void run() {
			finishNotification(false);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.push_notification);
		context = this;
		closeButton = findViewById(R.id.push_notification_close);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishNotification(false);
			}
		});
		// The content is filled in before the timer is posted, so the countdown starts on a
		// complete popup.
		showContent(getIntent());
		handler.postDelayed(autoClose, AUTO_CLOSE_MS);
	}

	private void showContent(Intent intent) {
		PushNotificationContent content;
		// A missing extra reads as 1, and 1 or any value not listed falls to the message content.
		switch (intent.getIntExtra("push_notification_type", 1)) {
		case 0:
			PushCallInfoContent callInfo = (PushCallInfoContent) findViewById(R.id.push_content_call_info);
			callInfo.setListener(this);
			content = callInfo;
			break;
		case 2:
			PushVoiceMailContent voicemail = (PushVoiceMailContent) findViewById(R.id.push_content_voicemail);
			// Call info and social content report to the activity itself; the other kinds get a
			// helper object built with this activity.
			voicemail.setListener(new PushCallActionListener(this));
			content = voicemail;
			break;
		case 3:
			PushSocialContent social = (PushSocialContent) findViewById(R.id.push_content_social);
			social.setListener(this);
			content = social;
			break;
		case 4:
			PushPaymentRequiredContent payment = (PushPaymentRequiredContent) findViewById(R.id.push_content_payment);
			payment.setListener(new PushDismissListener(this));
			content = payment;
			break;
		case 5:
			PushFeedbackContent feedback = (PushFeedbackContent) findViewById(R.id.push_content_feedback);
			feedback.setListener(new PushNotificationController(this));
			content = feedback;
			break;
		default:
			PushMessageContent message = (PushMessageContent) findViewById(R.id.push_content_message);
			message.setListener(new PushMessageActionListener(this));
			content = message;
			break;
		}
		// Only the chosen widget is made visible here; it then fills itself from the same intent's
		// extras.
		content.setVisibility(View.VISIBLE);
		content.setNotificationContentFromIntent(intent);
	}

	@Override
	protected void onDestroy() {
		// Removing the runnable keeps a pending finish from firing on a destroyed activity.
		handler.removeCallbacks(autoClose);
		super.onDestroy();
	}

	void cancelAutoClose() {
		handler.removeCallbacks(autoClose);
	}

	/**
	 * Closes the popup; afterFeedback is true when a feedback choice closes it.
	 */
	void finishNotification(boolean afterFeedback) {
		// afterFeedback only changes the log line; both paths close the same way.
		Logger.debug("Push notification closed" + (afterFeedback ? " after feedback" : ""));
		cancelAutoClose();
		finish();
	}

	void showSent() {
		// The application context keeps the toast independent of this activity, which may be
		// finishing.
		Toast.makeText(VippieApplication.getAppContext(), R.string.push_message_sent, Toast.LENGTH_SHORT).show();
	}

	void openRecharge() {
		startActivity(new Intent(this, RechargeActivity.class));
	}

	void openVoicemail() {
		Intent intent = new Intent(this, MainVoicemailActivity.class);
		intent.putExtra("type", 0);
		startActivity(intent);
	}

	/**
	 * Opens the conversation with the sender; count is the number of messages the push told of.
	 */
	void openMessages(int count, String login, String displayName) {
		Logger.debug("Push: opening conversation with " + login + " (" + count + " messages)");
		Intent intent = new Intent(this, MessagesActivity.class);
		// The address is the display name when present, otherwise the login; e.g. login "alice"
		// with no name gives "alice" for both extras.
		MessagesActivity.setAddressExtra(intent, displayName != null ? displayName : login);
		MessagesActivity.setLoginExtra(intent, login);
		startActivity(intent);
	}

	@Override
	public void onCall(String login, String displayName) {
		call(login, displayName, 1);
	}

	@Override
	public void onVideoCall(String login, String displayName) {
		call(login, displayName, 2);
	}

	@Override
	public void onSmsClick(String login, String displayName) {
		openMessages(0, login, displayName);
		finish();
	}

	/**
	 * mode is 1 from onCall and 2 from onVideoCall; the URI is built from the login and display
	 * name with the other two parts empty.
	 */
	private void call(String login, String displayName, int mode) {
		SipUri sipUri = SipUri.create(login, "", displayName, "");
		VippieApplication.makeSipCallWithMode(VippieApplication.getAppContext(), sipUri, mode);
		// The URI is released once the call has been handed off, then the popup closes.
		sipUri.release();
		finish();
	}
}
