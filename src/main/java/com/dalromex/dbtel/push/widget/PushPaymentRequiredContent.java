/*
 * Payment-required prompt whose single top-up control is wired to a PushPaymentClickListener.
 * onFinishInflate colors the control, sets its label and hides its icon before the superclass
 * finishes inflation. The intent adds nothing, so the prompt shows only layout text.
 */
package com.dalromex.dbtel.push.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalromex.dbtel.R;

public class PushPaymentRequiredContent extends PushNotificationContent {

	LinearLayout topUpButton;
	private TextView topUpText;

	Context context;
	/**
	 * Package-private so classes in this package can reach the confirm callback set by
	 * setListener.
	 */
	PushPaymentRequiredListener listener;

	public PushPaymentRequiredContent(Context context) {
		super(context);
		this.context = context;
	}

	public PushPaymentRequiredContent(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public PushPaymentRequiredContent(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	

	public void setListener(PushPaymentRequiredListener listener) {
		this.listener = listener;
	}

	@Override
	protected int getNotificationLayout() {
		return R.layout.push_notification_payment_required;
	}

	

	@Override
	public void setNotificationContentFromIntent(Intent intent) {
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@Override
	protected void onFinishInflate() {
		// The control, its text and its icon are dereferenced before any null check, so the layout
		// must contain all three.
		this.topUpButton = (LinearLayout) findViewById(R.id.push_payment_top_up_button);
		this.topUpButton.setBackgroundColor(getResources().getColor(R.color.row_primary_signup));
		this.topUpText = (TextView) findViewById(R.id.go_btn_text);

		this.topUpText.setText(R.string.push_notification_payment_top_up);
		((ImageView) findViewById(R.id.go_btn_icon)).setVisibility(View.GONE);

		if (topUpButton != null) {
			this.topUpButton.setOnClickListener(new PushPaymentClickListener(this));
		}

		super.onFinishInflate();
	}
}
