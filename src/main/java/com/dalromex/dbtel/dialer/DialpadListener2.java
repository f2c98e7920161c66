/*
 * Turns dialpad events into dialer actions. Key presses send message 7 or 9 to the activity
 * handler, while clear and the call button are forwarded to the activity. A chosen rate is
 * formatted into a text message for the dialer helper's handler.
 */
package com.dalromex.dbtel.dialer;

import android.os.Message;

import com.dalromex.dbtel.R;
import com.dalromex.dbtel.dialer.widget.DialpadCallback;
import com.dalromex.dbtel.features.checkrate.RateInfo;

class DialpadListener2 implements DialpadCallback {
	final DialerActivity activity;

	DialpadListener2(DialerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCharacterPressed(String string, int pressedButtonId) {
		// An empty string sends message 9, and any other string sends message 7.
		if (string.length() > 0) {
			activity.handler.sendEmptyMessage(7);
		} else {
			activity.handler.sendEmptyMessage(9);
		}
	}

	@Override
	public void onBackspace() {
		// Empty.
	}

	@Override
	public void onClear() {
		activity.onDialpadCleared();
	}

	@Override
	public void onDigit(int digit) {
		if (digit == R.id.dialpad_btn_dialer_call) {
			activity.callFromDialpad();
		}
	}

	@Override
	public void onCallSelected(RateInfo rate) {
		if (activity.dialerHelper != null) {
			String rateInfo = activity.getString(R.string.dialer_msg_number_non_vippie);
			// The message string receives three arguments: the app name, the rate prefixed with
			// "$", and the rate suffix string.
			rateInfo = String.format(String.format(rateInfo, activity.getString(R.string.app_name), "$" + rate.rate, activity.getResources().getString(R.string.dialpad_rate_suffix)));
			Message msg = new Message();
			msg.what = 2;
			msg.obj = rateInfo;
			postMessage(msg);
		}
	}

	// Delays the message until 2.5 s have passed since the last update.
	private void postMessage(Message msg) {
		// Nothing is sent while the helper is missing or not showing.
		if (activity.dialerHelper != null && activity.dialerHelper.isShowing()) {
			// For example, if the last update was 1000 ms ago, the delay is 1500 ms. If it was
			// 3000 ms ago, the result is -500, which is clamped to 0.
			long delay = 2500L - (System.currentTimeMillis() - activity.lastUpdateTime);
			activity.dialerHelper.getHandler().sendMessageDelayed(msg, delay > 0 ? delay : 0);
		}
	}

}
