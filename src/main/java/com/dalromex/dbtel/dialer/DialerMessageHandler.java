/*
 * Applies dialer screen updates sent as handler messages. The message codes select between
 * registration status, balance text, a balance refresh, and showing or hiding the number-entry
 * icons. Codes not listed are ignored.
 */
package com.dalromex.dbtel.dialer;

import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.dalromex.dbtel.R;
import com.dalromex.dbtel.VippieApplication;
import com.dalromex.dbtel.features.balance.BalanceSource;
import com.dalromex.dbtel.features.balance.BalanceTrigger;

class DialerMessageHandler extends Handler {
	final DialerActivity activity;
	
	DialerMessageHandler(DialerActivity act) {
		activity = act;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 8:
			// arg1 is passed unchanged to both status bar setters; nothing happens while statusBar
			// is null.
			if (activity.statusBar != null) {
				activity.statusBar.setRegisterStateText(msg.arg1);
				activity.statusBar.setStatusIcon(msg.arg1);
			}
			break;
		case 5:
			final String balanceValue = (String) msg.obj;
			final SpannableString sp = buildStatusText(balanceValue);
			activity.balanceButton.setText(sp, TextView.BufferType.SPANNABLE);
			break;
		case 10:
			// Refresh is skipped when no balance feature is configured.
			final BalanceSource source = VippieApplication.getFeatures().getBalance();
			if (source != null) {
				source.refresh(BalanceTrigger.REFRESH);
			}
			break;
			
		case 7:
			activity.addContactIcon.setVisibility(View.VISIBLE);
			activity.clearNumberIcon.setVisibility(View.VISIBLE);
			break;
			
		case 9:
			// INVISIBLE keeps the icons' layout space, unlike GONE.
			activity.addContactIcon.setVisibility(View.INVISIBLE);
			activity.clearNumberIcon.setVisibility(View.INVISIBLE);
			break;
		}
	}

	private SpannableString buildStatusText(String balanceValue) {
		final DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		final String label = activity.getString(R.string.msg_account_state);
		SpannableString description = new SpannableString(balanceValue);
		// Above 120 dpi the label and colon are prefixed on their own line and coloured; at
		// exactly 160 dpi they are also shrunk to 70 percent. Example: a 7-character label gives
		// spans ending before index 8, covering the label plus its colon.
		if (metrics.densityDpi > 120) {
			description = new SpannableString(label + ":\n" + balanceValue);
			description
				.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.vippie_violet_light)), 0, label.length() + 1, 0);
			if (metrics.densityDpi == 160) {
				description.setSpan(new RelativeSizeSpan(0.7f), 0, label.length() + 1, 0);
			}
		}
		return description;
	}
}
