/*
 * A click reads and saves the sender, flushes the log writer and registers this object as its
 * stream handler. The writer then calls onStream with the stored logs, or onError. Both callbacks
 * post their UI work to the activity's UI thread with runOnUiThread. sender and description are
 * held in fields from the click until the callback builds the mail.
 */
package com.dalromex.dbtel.util;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.dalromex.dbtel.R;
import com.jalvatra.log.LogStreamHandler;
import com.jalvatra.log.LogWriter;
import com.jalvatra.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Saves the sender, then reads the stored logs back and hands them, with the sender and the
 * description, to an e-mail app. The log window closes once the mail is handed over.
 */
class SendLogClickListener implements View.OnClickListener, LogStreamHandler {

	final LogCollectorInputActivity activity;
	final EditText from;
	final EditText desc;
	private String sender;
	private String description;

	SendLogClickListener(LogCollectorInputActivity activity, EditText from, EditText desc) {
		this.activity = activity;
		this.from = from;
		this.desc = desc;
	}

	@Override
	public void onClick(View v) {
		// The sender is trimmed before it is saved and used in the subject, while the description
		// is kept as typed.
		sender = from.getText().toString().trim();
		description = desc.getText().toString();
		LogCollectorInputActivity.saveSender(sender);

		LogWriter writer = Logger.getWriter();
		// With no writer there are no logs to read, so the error toast shows and nothing is sent.
		if (writer == null) {
			showError();
			return;
		}
		writer.flush();
		writer.setHandler(this);
	}

	@Override
	public void onStream(LogWriter manager, InputStream in) {
		final String logs;
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			// With a non-empty buffer, read blocks until it returns at least one byte or -1, so
			// only the end of the stream stops the loop.
			while ((n = in.read(buffer)) > 0)
				out.write(buffer, 0, n);
			// The bytes are decoded once after all are read, so a UTF-8 character split across two
			// buffers still decodes whole.
			logs = out.toString("UTF-8");
		} catch (Exception e) {
			onError(manager, e);
			return;
		} finally {
			// The stream is closed on both success and failure, and a failed close is only logged.
			try {
				in.close();
			} catch (Exception e) {
				Logger.warn("SendLogClickListener: could not close the log stream");
			}
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				sendMail(logs);
			}
		});
	}

	@Override
	public void onError(LogWriter manager, Exception cause) {
		Logger.error("SendLogClickListener: logs could not be read", cause);
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showError();
			}
		});
	}

	private void sendMail(String logs) {
		Intent mail = new Intent(Intent.ACTION_SEND);
		mail.setType("text/plain");
		mail.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.log_send_subject, sender));
		mail.putExtra(Intent.EXTRA_TEXT, sender + "\n" + description + "\n\n" + logs);
		activity.startActivity(Intent.createChooser(mail, activity.getString(R.string.log_send_chooser)));
		// The log window closes as soon as the chooser starts, whether or not a mail is then sent.
		activity.finish();
	}

	private void showError() {
		Toast.makeText(activity, R.string.log_send_error, Toast.LENGTH_LONG).show();
	}
}
