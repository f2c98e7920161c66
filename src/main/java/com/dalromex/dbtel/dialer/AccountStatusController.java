/*
 * Shows the SIP account's registration state in an ImageView. register() adds a listener to the
 * shared SIP engine, and unregister() removes it, so the two calls should be paired. The
 * listener's callbacks post runnables to a Handler, so icon updates run on the thread that created
 * this controller, because a no-argument Handler binds to that thread's Looper. refreshStatus asks
 * the engine whether it is registered or registering and maps the answer to a status string id.
 * setStatusIcon then turns that id into a drawable.
 */
package com.dalromex.dbtel.dialer;

import android.os.Handler;
import android.widget.ImageView;

import com.dalromex.dbtel.R;
import com.dalromex.dbtel.VippieApplication;
import com.jalvatra.sip.SipEngine2;
import com.jalvatra.sip.SipStatusCallback;

public class AccountStatusController {
	SipStatusCallback listener = new AccountStatusListener(this);
	ImageView statusIcon;
	private Handler handler = new Handler();
	private SipEngine2 account = VippieApplication.getSipManager();

	public AccountStatusController(ImageView statusIcon) {
		this.statusIcon = statusIcon;
	}

	final void postNotRegistered() {
		handler.post(new NotRegisteredRunnable(this));
	}

	final void postRefresh() {
		handler.post(new RefreshStatusRunnable(this));
	}

	public void refreshStatus() {
		if (isRegistered()) {
			setStatusIcon(R.string.account_registered);
		} else if (isTrying()) {
			setStatusIcon(R.string.account_trying_register);
		} else {
			setStatusIcon(R.string.account_not_registered);
		}
	}

	/**
	 * Registered gives the green icon, while trying and not-registered both give the gray one. Any
	 * other id leaves the icon unchanged.
	 */
	public void setStatusIcon(int resourceId) {
		switch (resourceId) {
			case R.string.account_registered: {
				statusIcon.setImageResource(R.drawable.ic_status_green);
				break;
			}
			case R.string.account_trying_register: {
				statusIcon.setImageResource(R.drawable.ic_status_gray);
				break;
			}
			case R.string.account_not_registered: {
				statusIcon.setImageResource(R.drawable.ic_status_gray);
				break;
			}
		}
	}

	protected final boolean isRegistered() {
		return account.isRegistered();
	}

	protected final boolean isTrying() {
		return account.isRegistering();
	}

	public void register() {
		account.addListener(listener);
	}

	public void unregister() {
		account.removeListener(listener);
	}
}
