/*
 * Holds back handling of a share intent until the SIP engine is registered, then calls
 * ShareCallback.onReady. handleShareIntent creates the wait dialog and posts message 9 to
 * ShareHandler. ShareHandler either finishes at once, or shows the dialog and attaches a
 * registration listener whose events post message 9 again. finishSharing detaches the listener and
 * hides the dialog.
 */
package com.dalromex.dbtel.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import com.dalromex.dbtel.VippieApplication;
import com.jalvatra.sip.SipEngine2;
import com.jalvatra.sip.SipEngineListener;
import com.jalvatra.util.Logger;

public class ShareActionHelper {

	ProgressDialog progressDialog;

	ShareCallback callback;

	private Context context;

	private Handler handler = new ShareHandler(this);

	private SipEngineListener registrationListener = new ShareRegistrationListener(this);

	public ShareActionHelper(Context context, ShareCallback callback) {
		this.callback = callback;
		this.context = context;
	}

	final void requestHandling() {
		handler.sendEmptyMessage(9);
	}

	final void finishSharing() {
		removeRegistrationListener();
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	public void handleShareIntent(Intent intent) {
		if (isShareIntent(intent)) {
			Logger.debug("ShareActionHelper: handleShareFromIntentIfProvided");
			// The dialog must exist before message 9 is handled, because ShareHandler calls it
			// directly.
			progressDialog = new ProgressDialog(context);
			progressDialog.setTitle("Waiting for registration");
			requestHandling();
		}
	}
	
	public static boolean isShareIntent(Intent intent){
		String action = intent.getAction();
		intent.getType();
		return Intent.ACTION_SEND.equals(action);
	}

	final void waitForRegistration() {
		Logger.debug("ShareActionHelper waiting until register");
		addRegistrationListener();
		SipEngine2 sipManager = VippieApplication.getSipManager();
		// Checking again after attaching the listener covers a registration that finished before
		// the listener was added.
		if (sipManager.isRegistered()) {
			requestHandling();
		}
	}

	private void addRegistrationListener() {
		SipEngine2 sipManager = VippieApplication.getSipManager();
		sipManager.addListener(registrationListener);
	}

	private void removeRegistrationListener() {
		SipEngine2 sipManager = VippieApplication.getSipManager();
		sipManager.removeListener(registrationListener);
	}

	/**
	 * Copies only the action and the EXTRA_STREAM URI; the MIME type and other extras are not
	 * copied.
	 */
	public static void copyShareData(Intent src, Intent dest) {
		String action = src.getAction();
		Uri uri = (Uri) src.getParcelableExtra(Intent.EXTRA_STREAM);
		Logger.debug("ShareActionHelper: uri: " + uri);
		dest.setAction(action);
		dest.putExtra(Intent.EXTRA_STREAM, uri);
	}
}
