/*
 * Link manager that acts on the first call event after construction or after each reset. It asks
 * the provider for kept offline messages and, when isNatTraversal is set, for voicemail, then
 * passes the event on. The messagesChecked flag, cleared in onReset, limits this to once per
 * reset.
 */
package com.dalromex.dbtel.sip;

import com.dalromex.dbtel.VippieApplication;
import com.jalvatra.sip.SipAccount;
import com.jalvatra.sip.SipEngine2;
import com.jalvatra.sip.SipException;
import com.jalvatra.sip.SipEvent;
import com.jalvatra.sip.SipLinkManagerBase;
import com.jalvatra.sip.SipUri;
import com.jalvatra.util.Logger;

public class SipLinkManager extends SipLinkManagerBase {
	/** The message service that keeps messages for offline accounts. */
	static final String OFFLINE_MESSAGES_SERVICE = "950msg";
	private boolean messagesChecked;

	@Override
	protected void onCallStarted(SipEngine2 call) {
		super.onCallStarted(call);
	}

	@Override
	protected void onReset() {
		messagesChecked = false;
		super.onReset();
	}
	
	// fetches offline messages and voicemail once after each reset
	@Override
	protected void onCallEvent(SipEvent event) {
		// Each request has its own try, so one failing does not skip the other. The flag is set
		// even after failures, so nothing is retried until the next reset.
		if (messagesChecked == false) {
			try {
				Logger.debug("SiplinkManager: call get offline sms messages");
				checkOfflineMessages();
			} catch (Exception exc) {
				Logger.debugException(exc);
			}
			
			try {
				Logger.debug("SiplinkManager: call get voicemail messages");
				if (VippieApplication.getSettings().isNatTraversal()) {
					checkVoicemailMessages();
				}
			} catch (Exception exc2) {
				Logger.debugException(exc2);
			} 
		}
		messagesChecked = true;
		super.onCallEvent(event);
	}

	/**
	 * Asks the message service of the provider for the messages it kept while the account was
	 * offline; they arrive as ordinary incoming messages.
	 */
	void checkOfflineMessages() throws SipException {
		sendServiceRequest(OFFLINE_MESSAGES_SERVICE, "offline");
	}

	void checkVoicemailMessages() throws SipException {
		VippieApplication.getSipManager().getVoicemailManager().requestMessages();
	}

	private void sendServiceRequest(String service, String request) throws SipException {
		SipAccount account = getEngine() != null ? getEngine().getAccount() : null;
		// Throws SipException when there is no engine or no account, and nothing is sent.
		if (account == null) {
			throw new SipException("No account to ask " + service);
		}
		// Port 5060 is the SIP default and is left out; for example, port 5080 on host h gives
		// h:5080, with the service name as user part.
		SipUri to = SipUri.create(service, account.port == 5060 ? account.host : account.host + ":" + account.port, null, null);
		if (!getEngine().getMessagesManager().sendMessage(request, "text/plain", null, to)) {
			throw new SipException("Request to " + to + " not sent");
		}
	}
}
