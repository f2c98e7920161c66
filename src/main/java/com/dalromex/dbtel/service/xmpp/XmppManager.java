/*
 * Holds one process-wide XMPP session, handed out by getInstance. start and connect run signIn on
 * a new thread; it builds a Smack TCP connection, logs in and only then publishes the connection
 * and roster fields, while stop clears both fields at once and disconnects on a thread of its own.
 * Other methods read those volatile fields once into a local, so a sign-out on another thread
 * can't null them midway. While the fields are null, roster-backed calls return empty results or
 * throw NOT_REGISTERED.
 */
package com.dalromex.dbtel.service.xmpp;

import com.dalromex.dbtel.VippieApplication;
import com.dalromex.dbtel.messages.TypedMessage;
import com.dalromex.dbtel.service.xmpp.core.XmppConfig;
import com.jalvatra.util.Logger;

import org.jivesoftware.smack.chat2.Chat;
import org.jivesoftware.smack.chat2.ChatManager;
import org.jivesoftware.smack.chat2.IncomingChatMessageListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jxmpp.jid.EntityBareJid;
import org.jxmpp.jid.impl.JidCreate;

import java.util.Date;

/**
 * The app's XMPP client: signs the account from the XMPP settings in, keeps its roster, sends
 * the XMPP chats' messages and stores incoming chat messages as XMPP messages (type 1). While
 * signed out it answers with the empty contact provider.
 */
public class XmppManager implements XmppService {

	/**
	 * Used whenever the account's port is zero or negative.
	 */
	private static final int DEFAULT_PORT = 5222;
	private static XmppManager instance;

	/**
	 * Replaced by start and setAccount and read by signIn on the sign-in thread.
	 */
	private XmppAccount account = new XmppAccount();
	/**
	 * Null while signed out and set only after connect and login have both succeeded, so a
	 * non-null value always means a logged-in session.
	 */
	private volatile XMPPTCPConnection connection;
	private volatile XmppRoster roster;

	public static synchronized XmppManager getInstance() {
		if (instance == null) {
			instance = new XmppManager();
		}
		return instance;
	}

	/**
	 * Signs in, off the calling thread, with the account from the app's XMPP settings (the
	 * service's config holds the same stores those settings come from).
	 */
	public void start(XmppConfig config) {
		account = VippieApplication.getSettings().getXmppSettings();
		connect();
	}

	/**
	 * Signs out, off the calling thread.
	 */
	public void stop() {
		// The fields are cleared before the blocking disconnect, so callers see the signed-out
		// state at once while the disconnect runs on its own thread.
		final XMPPTCPConnection current = connection;
		connection = null;
		roster = null;
		if (current != null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					current.disconnect();
					Logger.info("XMPP signed out");
				}
			}, "xmpp-sign-out").start();
		}
	}

	/**
	 * A signed-in account signs in again with the new settings.
	 */
	@Override
	public void setAccount(XmppAccount account) {
		this.account = account;
		// Only a live session is restarted; with none, the new account waits for the next start or
		// connect. stop nulls the connection before connect's thread reaches signIn, so signIn
		// does not return early.
		if (connection != null) {
			stop();
			connect();
		}
	}

	@Override
	public void connect() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				signIn();
			}
		}, "xmpp-sign-in").start();
	}

	/**
	 * The domain is the service setting, else the part after '@' in the user name, else the
	 * server; the server defaults to the domain.
	 */
	synchronized void signIn() {
		// synchronized, so two sign-in threads run one after the other, and the second returns
		// here once the first has set the connection; a blank user name also skips signing in.
		if (connection != null || StringUtils.isBlank(account.getUsername())) {
			return;
		}
		String username = account.getUsername();
		// For a user name "u@d" with no serial number or host set, the login name is "u" and both
		// the domain and the server are "d"; without '@' the whole name is the login name.
		int at = username.indexOf('@');
		String domain = account.getSerialNumber();
		if (StringUtils.isBlank(domain)) {
			domain = at >= 0 ? username.substring(at + 1) : account.getHost();
		}
		String host = StringUtils.isBlank(account.getHost()) ? domain : account.getHost();
		try {
			XMPPTCPConnectionConfiguration.Builder config = XMPPTCPConnectionConfiguration.builder()
					.setXmppDomain(domain)
					.setHostAddressByNameOrIp(host)
					.setPort(account.getPort() > 0 ? account.getPort() : DEFAULT_PORT)
					.setUsernameAndPassword(at >= 0 ? username.substring(0, at) : username, account.getPassword());
			if (!StringUtils.isBlank(account.getResource())) {
				config.setResource(account.getResource());
			}
			XMPPTCPConnection signedIn = new XMPPTCPConnection(config.build());
			signedIn.connect().login();
			XmppRoster signedInRoster = new XmppRoster(signedIn);
			ChatManager.getInstanceFor(signedIn).addIncomingListener(new IncomingChatMessageListener() {
				@Override
				public void newIncomingMessage(EntityBareJid from, Message message, Chat chat) {
					storeIncomingMessage(from.toString(), message.getBody());
				}
			});
			// Published only after login, so other threads never see a half-open connection; the
			// incoming-message listener is added before this, so every message that arrives from
			// now on is stored.
			connection = signedIn;
			roster = signedInRoster;
			Logger.info("XMPP signed in: " + account);
			// The roster loads after publishing, so getContacts can return a short list for a
			// while; an exception from the load is only logged, and the session stays signed in.
			signedInRoster.load(signedIn);
		} catch (Exception e) {
			Logger.error("XMPP sign-in failed: " + account, e);
		}
	}

	/**
	 * Sends a chat message to the JID; false while signed out or when it can't be sent.
	 */
	public boolean sendMessage(String jid, String body) {
		// Read once, so a concurrent stop can't null it between the check and the send.
		XMPPTCPConnection current = connection;
		if (current == null) {
			return false;
		}
		try {
			ChatManager.getInstanceFor(current).chatWith(JidCreate.entityBareFrom(jid)).send(body);
			return true;
		} catch (Exception e) {
			Logger.error("XMPP message to " + jid + " not sent", e);
			return false;
		}
	}

	private void storeIncomingMessage(String from, String body) {
		// Messages without a body are not stored.
		if (body != null) {
			VippieApplication.getMessagesCache().insertMessage(
					TypedMessage.createText(1, from, from, body, new Date(), -1), false);
		}
	}

	@Override
	public ContactProvider getContactProvider() {
		XmppRoster current = roster;
		// While signed out, the contact provider of NullXmppService answers instead.
		return current != null ? current : NullXmppService.getInstance().getContactProvider();
	}

	/**
	 * The roster's contacts; none while signed out.
	 */
	public XmppContact[] getContacts() {
		XmppRoster current = roster;
		return current != null ? current.getContacts() : new XmppContact[0];
	}

	private XmppRoster requireRoster() throws XmppException {
		XmppRoster current = roster;
		if (current == null) {
			// When signed out, callers get an XmppException with NOT_REGISTERED rather than a null
			// pointer.
			throw new XmppException(new XmppError(XmppError.NOT_REGISTERED), null);
		}
		return current;
	}

	@Override
	public void addContact(XmppContact contact) throws XmppException {
		try {
			requireRoster().add(contact);
		} catch (XmppException e) {
			throw e;
		} catch (Exception e) {
			throw new XmppException(new XmppError(XmppError.REQUEST_FAILED), e);
		}
	}

	@Override
	public void removeContact(XmppContact contact) throws XmppException {
		try {
			requireRoster().remove(contact);
		} catch (XmppException e) {
			throw e;
		} catch (Exception e) {
			throw new XmppException(new XmppError(XmppError.REQUEST_FAILED), e);
		}
	}

	/**
	 * Renames the contact in the roster.
	 */
	@Override
	public void updateContact(XmppContact contact) {
		try {
			// Goes through addContact, which hands the contact's name to the roster's create-item
			// call for its JID; failures are only logged because this method throws nothing.
			addContact(contact);
		} catch (XmppException e) {
			Logger.error("XMPP contact not updated: " + contact, e);
		}
	}

	/**
	 * The listener interfaces declare no events, so there is nothing to tell them: none is kept.
	 */
	@Override
	public void addConnectionListener(ConnectionListener listener) {
	}

	@Override
	public void addContactListener(ContactListener listener) {
	}

	@Override
	public void removeContactListener(ContactListener listener) {
	}
}
