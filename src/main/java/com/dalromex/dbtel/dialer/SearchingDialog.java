/*
 * Full-screen translucent dialog with three message sections and buttons that report the user's
 * choice to a SearchDialogCallback. Callers drive it through getHandler: posting code 0, 1 or 2
 * lets SearchDialogHandler update the views and show the dialog, while the button listeners call
 * the callback and dismiss it.
 */
package com.dalromex.dbtel.dialer;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalromex.dbtel.R;
import com.jalvatra.util.Logger;

public class SearchingDialog extends Dialog {

	/**
	 * Created in a field initializer, before the constructor body, so it binds to the constructing
	 * thread's Looper; the dialog must be built on a thread with a Looper, and its messages are
	 * handled there.
	 */
	private Handler handler = new SearchDialogHandler(this);

	Context context;
	TextView titleView;
	TextView messageText;
	TextView searchOutText;

	LinearLayout searchSection;
	LinearLayout foundVippieSection;
	LinearLayout nonVippieSection;
	ImageView closeButton;
	/**
	 * Not null-checked; the button listeners call it directly.
	 */
	SearchDialogCallback callback;

	

	public SearchingDialog(Context context, SearchDialogCallback callback) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		// The layout is set before initViews so its findViewById lookups find the views.
		setContentView(R.layout.searching_dialog);
		this.context = context;
		this.callback = callback;
		initViews();
	}

	public Handler getHandler() {
		return handler;
	}

	private void initViews() {
		Logger.info("init dialog in handler");
		titleView = (TextView) findViewById(R.id.dialog_title_custom);
		searchOutText = (TextView) findViewById(R.id.dialer_msg_search_out);

		messageText = (TextView) findViewById(R.id.dialer_mgs_search_tv);

		titleView.setText(R.string.callmode_dialog_title);
		searchOutText.setText(context.getString(R.string.dialer_msg_searching_out,context.getText(R.string.app_name)));
		
		
		searchSection = (LinearLayout) findViewById(R.id.search_msg_section);
		foundVippieSection = (LinearLayout) findViewById(R.id.found_vippie_msg_section);
		nonVippieSection = (LinearLayout) findViewById(R.id.non_vippie_msg_section);
		
		closeButton = (ImageView) findViewById(R.id.search_close_btn);
		bindButtons();
	}


	public void setMessage(final String message) {
		messageText.setText(message);
	}

	public void setMessageResId(final int resId) {
		messageText.setText(resId);
	}

	private void bindButtons() {
		ImageButton btn_invite_dialog = (ImageButton) findViewById(R.id.invite_dialog);
		btn_invite_dialog.setOnClickListener(new InviteClickListener(this));

		ImageButton btn_paidCall = (ImageButton) findViewById(R.id.paid_call);		
		ImageButton btn_callmode_audio = (ImageButton) findViewById(R.id.callmode_dialog_audio);
		ImageButton btn_callmode_audio_vippie = (ImageButton) findViewById(R.id.callmode_dialog_audio_vippie);
		
		// One listener serves all three audio buttons, so each reports onAudioCall the same way.
		final AudioCallClickListener audioCallListener = new AudioCallClickListener(this);
		btn_paidCall.setOnClickListener(audioCallListener);
		btn_callmode_audio.setOnClickListener(audioCallListener);
		btn_callmode_audio_vippie.setOnClickListener(audioCallListener);

		
		ImageButton btn_callmode_freeaudio = (ImageButton) findViewById(R.id.callmode_dialog_freeaudio);
		btn_callmode_freeaudio.setOnClickListener(new FreeAudioClickListener(this));

		
		
		ImageButton btn_callmode_freevideo = (ImageButton) findViewById(R.id.callmode_dialog_freevideo);
		btn_callmode_freevideo.setOnClickListener(new FreeVideoClickListener(this));

		closeButton.setOnClickListener(new CloseClickListener(this));
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// Dropping pending state messages after dismissing keeps a queued message from calling
		// show and reopening the dialog.
		this.handler.removeMessages(2);
		this.handler.removeMessages(1);
		this.handler.removeMessages(0);
	}
}
