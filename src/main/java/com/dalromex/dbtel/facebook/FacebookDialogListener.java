/*
 * Base class for Facebook dialog callbacks. It shows errors and cancellation as short toasts on
 * the given activity, so subclasses only implement completion.
 */
package com.dalromex.dbtel.facebook;

import android.app.Activity;
import android.widget.Toast;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook.DialogListener;
import com.facebook.android.FacebookError;
import com.dalromex.dbtel.R;

public abstract class FacebookDialogListener implements DialogListener {

	/**
	 * The activity is both the toast context and the source of string resources, and subclasses
	 * reuse it.
	 */
	protected final Activity activity;

	public FacebookDialogListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onError(DialogError e) {
		// The text comes from the exception message, with different prefixes so plain dialog
		// errors and Facebook API errors can be told apart.
		Toast.makeText(activity, "Error: " + e.getMessage(), Toast.LENGTH_SHORT).show(); 

	}

	@Override
	public void onFacebookError(FacebookError e) {
		Toast.makeText(activity, "Facebook Error: " + e.getMessage(), Toast.LENGTH_SHORT).show(); 

	}

	@Override
	public void onCancel() {
		Toast.makeText(activity, activity.getResources().getText(R.string.facebook_action_canceled), Toast.LENGTH_SHORT).show();
	}

}
