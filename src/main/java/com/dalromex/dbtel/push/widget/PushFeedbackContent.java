/*
 * Feedback prompt with five face buttons plus OK and cancel. Faces one to three and cancel share
 * one click listener; faces four and five and OK share another. Both listener objects are created
 * during instance initialization, after the superclass constructor returns, and hold this view.
 * showFeedbackText later swaps the face row for a text message, and the intent only triggers the
 * SMS ringtone.
 */
package com.dalromex.dbtel.push.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalromex.dbtel.R;
import com.dalromex.dbtel.VippieApplication;

public class PushFeedbackContent extends PushNotificationContent {

	private TextView feedbackText;
	private Button okButton;
	private Button cancelButton;
	private ImageButton face1Button;
	private ImageButton face2Button;
	private ImageButton face3Button;
	private ImageButton face4Button;
	private ImageButton face5Button;
	private LinearLayout facesLayout;

	/**
	 * Package-private so classes in this package, including the shared click listeners, can reach
	 * it.
	 */
	PushFeedbackListener listener;
	Context context;

	public PushFeedbackContent(Context _context) {
		super(_context);
		this.context = _context;
	}

	public PushFeedbackContent(Context _context, AttributeSet attrs) {
		super(_context, attrs);
		this.context = _context;
	}

	public PushFeedbackContent(Context _context, AttributeSet attrs, int defStyle) {
		super(_context, attrs, defStyle);
		this.context = _context;
	}

	@Override
	protected int getNotificationLayout() {
		return R.layout.push_notification_feedback_content;
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		this.feedbackText = null;
		this.okButton = null;
		this.cancelButton = null;
		this.listener = null;
		this.faceListener = null;
		this.okListener = null;
		this.face1Button = null;
		this.face2Button = null;
		this.face3Button = null;
		this.face4Button = null;
		this.face5Button = null;
	}


	@Override
	protected void onFinishInflate() {
		// Views are looked up before super.onFinishInflate, unlike in the call and message
		// contents. The face, OK and cancel lookups are not null-checked, so the layout must
		// define each of them.
		this.feedbackText = (TextView) findViewById(R.id.push_feedback_txt);

		this.facesLayout = (LinearLayout) findViewById(R.id.faces_row);
		this.face1Button = (ImageButton) findViewById(R.id.ib1);
		this.face2Button = (ImageButton) findViewById(R.id.ib2);
		this.face3Button = (ImageButton) findViewById(R.id.ib3);
		this.face4Button = (ImageButton) findViewById(R.id.ib4);
		this.face5Button = (ImageButton) findViewById(R.id.ib5);

		// Faces 1 to 3 get faceListener (a PushFeedbackReportClickListener) and faces 4 and 5 get
		// okListener (a PushFeedbackMarketClickListener), the same split as cancel versus OK.
		this.face1Button.setOnClickListener(faceListener);
		this.face2Button.setOnClickListener(faceListener);
		this.face3Button.setOnClickListener(faceListener);
		this.face4Button.setOnClickListener(okListener);
		this.face5Button.setOnClickListener(okListener);

		this.okButton = (Button) findViewById(R.id.ok);
		this.okButton.setOnClickListener(okListener);
		this.cancelButton = (Button) findViewById(R.id.cancel);
		this.cancelButton.setOnClickListener(faceListener);

		super.onFinishInflate();
	}

	public void showFeedbackText(String text) {
		// Relies on onFinishInflate having set facesLayout and feedbackText; hiding the row leaves
		// only the text visible.
		facesLayout.setVisibility(View.GONE);
		feedbackText.setText(text);
		feedbackText.setVisibility(View.VISIBLE);
	}

	private View.OnClickListener okListener = new PushFeedbackMarketClickListener(this);
	private View.OnClickListener faceListener = new PushFeedbackReportClickListener(this);

	public void setListener(PushFeedbackListener listener) {
		this.listener = listener;
	}

	@Override
	public void setNotificationContentFromIntent(Intent intent) {
		// The intent carries nothing this view displays; only the ringtone is played.
		VippieApplication.getSipManager().getAudioPlayer().playSmsRingtone();
	}

}
