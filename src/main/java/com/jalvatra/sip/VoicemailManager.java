/*
 * Turns voicemail actions into plain-text commands and sends each one as a SIP message to the
 * SERVICE user on the current account's host, through the engine's messages manager. Every public
 * call goes through send. send requires an account and an active registration, and it reports a
 * refused send as a SipException rather than as a return value.
 */
package com.jalvatra.sip;

/**
 * Voicemail commands to the provider's voicemail service ("950msg", the service whose
 * "950msg&lt;id&gt;" plays message id), sent as text MESSAGEs: "list", "delete &lt;id&gt;" and
 * "status &lt;id&gt; &lt;status&gt;". The service answers "list" with a MESSAGE holding the
 * &lt;voicemail_messages&gt; list, which the messages receiver passes to the voicemail screen.
 */
public class VoicemailManager {

	public static final String SERVICE = "950msg";

	private final SipEngine2 engine;

	public VoicemailManager(SipEngine2 engine) {
		this.engine = engine;
	}

	public void requestMessages() throws SipException {
		send("list");
	}

	public void deleteMessage(int id) throws SipException {
		send("delete " + id);
	}

	/** Sets the status of the message as the voicemail list keeps it (1 heard). */
	public void setMessageStatus(int id, int status) throws SipException {
		send("status " + id + " " + status);
	}

	private void send(String command) throws SipException {
		SipAccount account = engine.getAccount();
		if (account == null || !engine.isRegistered()) {
			throw new SipException("Not registered, voicemail command not sent: " + command);
		}
		// The port is appended only when it is not 5060. Example: host "h" with port 5080 gives
		// "h:5080", and with port 5060 it gives plain "h".
		String host = account.port == 5060 ? account.host : account.host + ":" + account.port;
		SipUri to = SipUri.create(SERVICE, host, null, null);
		if (!engine.getMessagesManager().sendMessage(command, "text/plain", null, to)) {
			throw new SipException("Voicemail command not sent: " + command);
		}
	}
}
