/*
 * A titleless input screen for sending logs. It prefills the sender email from the app settings
 * and wires the send button to SendLogClickListener with the sender and description fields.
 * saveSender writes the sender back so the next launch shows it again.
 */
package com.dalromex.dbtel.util;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.dalromex.dbtel.BaseActivity;
import com.dalromex.dbtel.R;
import com.dalromex.dbtel.VippieApplication;
import com.jalvatra.util.Logger;

public class LogCollectorInputActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		configureWindow();

		setContentView(R.layout.log_input_dialog);

		final EditText from = (EditText) findViewById(R.id.email);
		final String savedSender = getSavedSender();

		Logger.debug("Saved sender: " + savedSender);
		from.setText(savedSender);

		final EditText desc = (EditText) findViewById(R.id.description);

		Button sendBtn = (Button) findViewById(R.id.send_btn);
		sendBtn.setOnClickListener(new SendLogClickListener(this, from, desc));

	}

	private void configureWindow() {

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// On low-density screens the window also pans to keep the focused field above the
		// keyboard; at every density the keyboard starts hidden.
		if(dm.densityDpi == DisplayMetrics.DENSITY_LOW) {
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		} else {
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		}

		// requestWindowFeature must come before setContentView, so configureWindow has to run
		// before the layout is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	private static String getSavedSender() {

		return VippieApplication.getSettings().getLogSenderEmail();
	}

	static void saveSender(String sender) {

		VippieApplication.getSettings().setLogSenderEmail(sender);
	}

}
