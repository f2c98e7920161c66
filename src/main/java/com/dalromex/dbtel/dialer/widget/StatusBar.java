/*
 * Inflates dialer_status_bar into itself and offers setters for its icon and its two texts.
 * Callers pass a string id for the registration state and plain text for the account state.
 */
package com.dalromex.dbtel.dialer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalromex.dbtel.R;

/**
 * The dialer's status line: the registration state as an icon and a text, and the account state.
 */
public class StatusBar extends LinearLayout {

	private ImageView statusIcon;
	private TextView registerStateText;
	private TextView accountStateText;

	public StatusBar(Context context) {
		super(context);
		init(context);
	}

	public StatusBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.dialer_status_bar, this, true);
		// The views are found once, at construction; the setters assume that dialer_status_bar
		// holds all three ids.
		statusIcon = (ImageView) findViewById(R.id.status_bar_icon);
		registerStateText = (TextView) findViewById(R.id.status_bar_register_state);
		accountStateText = (TextView) findViewById(R.id.status_bar_account_state);
	}

	public void setRegisterStateText(int resId) {
		// The same id can be passed to setStatusIcon so that the text and the icon agree.
		registerStateText.setText(resId);
	}

	public void setAccountStateText(String text) {
		accountStateText.setText(text);
	}

	/** Takes the registration state's text id: green when registered, gray otherwise. */
	public void setStatusIcon(int stateResId) {
		// A plain id comparison: R.string.account_registered gives the green icon, and any other
		// id, 0 included, gives gray.
		if (stateResId == R.string.account_registered) {
			statusIcon.setImageResource(R.drawable.ic_status_green);
		} else {
			statusIcon.setImageResource(R.drawable.ic_status_gray);
		}
	}
}
