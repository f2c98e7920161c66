/*
 * Collects free-text feedback and sends it on a background thread. Before sending it makes sure
 * the profile has an email address: if none is stored, a dialog asks for one, prefilled with the
 * device's Google account name, and the positive button hands the entered address to its click
 * listener. Saving an address calls the profile service and saves it only after a "200" reply.
 * Results are shown as toasts posted through the activity's handler, so the show methods can be
 * called from worker threads.
 */
package com.dalromex.dbtel.dialer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalromex.dbtel.BaseActivity;
import com.dalromex.dbtel.R;
import com.dalromex.dbtel.VippieApplication;
import com.dalromex.dbtel.features.profile.ProfileManager;
import com.dalromex.dbtel.settings.SettingsStore;
import com.dalromex.dbtel.util.AccountUtils;
import com.dalromex.dbtel.util.StringUtils;

public class FeedbackActivity extends BaseActivity
{
	private TextView charsLeftView;
	private EditText feedbackText;
	private LinearLayout sendButton;

	/**
	 * Package-visible so other classes in this package, such as the listeners, can reach these
	 * fields.
	 */
	ImageView background;
	Context activityContext;
	/**
	 * Created together with the activity, so the posts in showSuccess, showFailure and
	 * showEmailError run the toasts on that thread.
	 */
	Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_feedback);

		activityContext = this;

		feedbackText = (EditText)findViewById(R.id.feedback_text);
		charsLeftView = (TextView)findViewById(R.id.feedback_caracters_left);
		sendButton = (LinearLayout)findViewById(R.id.feedback_send);
		background = (ImageView)findViewById(R.id.feedback_bg);

		sendButton.setOnClickListener(new FeedbackClickListener(this));
		feedbackText.addTextChangedListener(new FeedbackTextWatcher(this));
	}


	/**
	 * A blank stored email opens the email dialog instead of sending; otherwise the feedback is
	 * submitted at once.
	 */
	final void checkEmailBeforeSend()
	{
		SettingsStore settings = VippieApplication.getSettings().getAccountSettings();
		if ("".equals(settings.getSetting("my_profile_email").getValue()))
		{
			showEmailDialog();
		}
		else
		{
			submit();
		}
	}

	private void showEmailDialog()
	{
		Dialog dialog;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle(R.string.feedback_email_alert_title);
		builder.setMessage(R.string.feedback_email_alert_text);

		// add email layout prefill with gmail address (if any)
		final EditText textEditEmail = createEmailField(activityContext);
		builder.setView(textEditEmail);

		// Set the positive/yes button click listener
		builder.setPositiveButton(R.string.feedback_email_alert_ok, new FeedbackSendClickListener(this, textEditEmail));
		// Set the negative/no button click listener
		builder.setNegativeButton(R.string.feedback_email_alert_cancel, new DialogCancelListener(this));
		dialog = builder.create();
		dialog.show();
	}


	/**
	 * Runs the email check on a new thread so the network call in saveEmail stays off the UI
	 * thread.
	 */
	final void updateEmail(final String email)
	{
		new FeedbackCheckThread(this, email).start();
	}


	/**
	 * Asks the profile service to resend email verification and saves the address only when the
	 * returned value, turned into a string, is "200". Any exception is swallowed and the method
	 * returns false, so callers see a failure only as a false result.
	 */
	protected boolean saveEmail(final String email)
	{
		boolean emailSaved = false;

		final ProfileManager pm = new ProfileManager();
		try
		{
			boolean bComplited = "200".equals(String.valueOf(pm.resendEmailVerification(email)));
			if(bComplited)
			{
				pm.saveEmail(email);
				emailSaved = true;
			}
		}
		catch (Exception e)
		{

		}
		return emailSaved;	
	}
	/**
	 * Builds the dialog's email field with email input type, prefilled with the Google account
	 * name returned by AccountUtils.
	 */
	public static EditText createEmailField(Context context)
	{
		String googleEmail = AccountUtils.getGoogleAccountName(context);
		EditText editEmail = new EditText(context);

		editEmail.setText(googleEmail);
		editEmail.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		
		return editEmail;
	}
	
	
	protected void showSuccess()
	{
		handler.post(new FeedbackSentToast(this));
	}
	
	protected void showFailure()
	{
		handler.post(new FeedbackSendErrorToast(this));
	}
	
	protected void showEmailError()
	{
		handler.post(new FeedbackEmailErrorToast(this));
	}
	
	/**
	 * Empty feedback is not sent, but the screen finishes in both cases; the upload thread keeps
	 * running after the activity closes.
	 */
	final void submit()
	{
		final String feedback = feedbackText.getText().toString();
		
		if (!StringUtils.isEmpty(feedback))
		{
			sendFeedback(feedback);
		}
		finish();
	}
	
	public void sendFeedback(String message)
	{
		new FeedbackUploadThread(this, message).start();
	}
}
