/*
 * Ties a MwiReceiver to the SIP engine lifecycle. The receiver is registered when the engine
 * starts and unregistered when it stops, and message-summary bodies are parsed into a count of new
 * voice messages for that receiver.
 */
package com.dalromex.dbtel.sip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import com.dalromex.dbtel.VippieApplication;
import com.jalvatra.sip.BaseMwiManager;
import com.jalvatra.sip.SipEngine2;

public class MwiSipController extends BaseMwiManager {

	Context context;
	private BroadcastReceiver mwiReceiver = new MwiReceiver(this);

	protected MwiSipController(Context context) {
		super();
		this.context = context;
	}

	@Override
	protected void onSipStart( SipEngine2 sipEngine ) {
		super.onSipStart(sipEngine);
		register();
	}

	@Override
	public void register() {
		// The receiver is registered only when NAT traversal is on in settings. Otherwise no MWI
		// broadcasts reach it.
		if( VippieApplication.getSettings().isNatTraversal() ) {
			context.registerReceiver(mwiReceiver, new IntentFilter("com.dalromex.dbtel.MWI"));
		}
	}

	@Override
	protected void onSipStop() {
		super.onSipStop();
		unregisterMwi();
	}
	
	/**
	 * The number of new voice messages in a message summary (RFC 3842), e.g. 2 for
	 * "Messages-Waiting: yes\r\nVoice-Message: 2/8 (0/0)"; 0 when the body has no Voice-Message line.
	 */
	int parseMessageCount(String messageBody) {
		if (messageBody == null) {
			return 0;
		}
		// The first Voice-Message line decides the result. A value with no slash, such as "3", is
		// parsed whole, and text such as "x/1" gives 0.
		for (String line : messageBody.split("\r?\n")) {
			int colon = line.indexOf(':');
			if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase("Voice-Message")) {
				String counts = line.substring(colon + 1).trim();
				int slash = counts.indexOf('/');
				try {
					return Integer.parseInt((slash >= 0 ? counts.substring(0, slash) : counts).trim());
				} catch (NumberFormatException e) {
					return 0;
				}
			}
		}
		return 0;
	}

	@Override
	public void unregisterMwi() {
		// Unregistering a receiver that was never registered, as when NAT traversal is off, throws
		// IllegalArgumentException on Android, which is ignored here.
		try {
			context.unregisterReceiver(mwiReceiver);			
		} catch (Exception e) {
			
		}
	}

}
