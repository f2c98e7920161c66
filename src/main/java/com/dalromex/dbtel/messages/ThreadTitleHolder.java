/*
 * Title bar for a message thread that adds a typing indicator and a presence line to TitleBar2.
 * The root view must be a RelativeLayout that contains both child views, or the casts fail. The
 * indicator starts hidden, and its visibility is always switched together with its animation.
 */
package com.dalromex.dbtel.messages;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalromex.dbtel.R;
import com.dalromex.dbtel.contacts.TitleBar2;
import com.dalromex.dbtel.util.StringUtils;
import com.dalromex.dbtel.widget.SendingIndicator;

public class ThreadTitleHolder extends TitleBar2 {

	private SendingIndicator typingIndicator;
	private TextView presenceText;
	private Context context;
	private RelativeLayout container;

	public ThreadTitleHolder(View root, Context context) {
		super(root);
		this.context = context;
		typingIndicator = (SendingIndicator) root.findViewById(R.id.activity_title_typing);
		presenceText = (TextView) root.findViewById(R.id.activity_title_presence);
		container = (RelativeLayout) root;
		typingIndicator.setVisibility(View.GONE);
	}

	public void showTyping() {
		// Made visible before starting the animation; hideTyping undoes both steps in the opposite
		// order.
		typingIndicator.setVisibility(View.VISIBLE);
		typingIndicator.startAnimation();
	}

	public void hideTyping() {
		typingIndicator.setVisibility(View.GONE);
		typingIndicator.stopAnimation();
	}

	/**
	 * Does nothing: the title has no call button of its own, calls are offered in the thread
	 * actions popup.
	 */
	public void setCallButtonVisible(boolean visible) {
	}

	public void setPresence(String presence) {
		// The text is set even when empty, so an old presence never stays behind the hidden view;
		// the line is shown only when there is text.
		presenceText.setText(presence);
		boolean show = !StringUtils.isEmpty(presence);
		presenceText.setVisibility(show ? View.VISIBLE : View.GONE);
	}
}
