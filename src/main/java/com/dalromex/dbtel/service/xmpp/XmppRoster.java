/*
 * Wraps the Smack roster of one signed-in connection and turns its entries into the app's
 * XmppContact and Presence values. load must run first, off the UI thread: it waits for the roster
 * and fills the avatar cache, which a roster listener keeps filling as the server adds entries.
 * Lookups parse the JID string into a bare JID, so a JID that can't be parsed reads as not in the
 * roster.
 */
package com.dalromex.dbtel.service.xmpp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jalvatra.util.Logger;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.roster.AbstractRosterListener;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.roster.RosterEntry;
import org.jivesoftware.smackx.vcardtemp.VCardManager;
import org.jxmpp.jid.BareJid;
import org.jxmpp.jid.Jid;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.stringprep.XmppStringprepException;

import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The signed-in account's roster: its contacts, their presence and their vCard avatars.
 * Presence codes: 2 available, 4 free for chat, 3 away, 5 extended away, 6 do not disturb,
 * 7 offline, -1 not in the roster.
 */
class XmppRoster implements ContactProvider {
	private final Roster roster;
	/**
	 * Maps a bare JID string to its decoded avatar; it is a concurrent map because the roster
	 * listener writes to it from Smack's thread while other threads read it.
	 */
	private final Map<String, Bitmap> avatars = new ConcurrentHashMap<String, Bitmap>();

	XmppRoster(XMPPConnection connection) {
		roster = Roster.getInstanceFor(connection);
	}

	/**
	 * Waits for the roster and fetches the contacts' avatars, and later those of the contacts the
	 * server adds. Blocks: call it off the UI thread.
	 */
	void load(final XMPPConnection connection) throws Exception {
		if (!roster.isLoaded()) {
			roster.reloadAndWait();
		}
		for (RosterEntry entry : roster.getEntries()) {
			loadAvatar(connection, entry.getJid());
		}
		roster.addRosterListener(new AbstractRosterListener() {
			@Override
			public void entriesAdded(Collection<Jid> added) {
				for (Jid jid : added) {
					loadAvatar(connection, jid.asBareJid());
				}
			}
		});
	}

	private void loadAvatar(XMPPConnection connection, BareJid jid) {
		try {
			// Any failure, including a JID that is not an entity bare JID or a contact with no
			// vCard, just leaves that contact without an avatar.
			byte[] avatar = VCardManager.getInstanceFor(connection).loadVCard(jid.asEntityBareJidOrThrow()).getAvatar();
			if (avatar != null) {
				avatars.put(jid.toString(), BitmapFactory.decodeByteArray(avatar, 0, avatar.length));
			}
		} catch (Exception e) {
			Logger.debug("XMPP: no avatar for " + jid);
		}
	}

	RosterEntry getEntry(String jid) {
		try {
			return roster.getEntry(JidCreate.bareFrom(jid));
		} catch (XmppStringprepException e) {
			// A JID that can't be parsed is treated as absent, and callers handle that as null.
			return null;
		}
	}

	void add(XmppContact contact) throws Exception {
		BareJid jid = JidCreate.bareFrom(contact.getUri().getAddress());
		// The contact's name becomes the roster name, and no groups are given.
		roster.createItemAndRequestSubscription(jid, contact.getName(), null);
	}

	void remove(XmppContact contact) throws Exception {
		RosterEntry entry = getEntry(contact.getUri().getAddress());
		// Removing a JID that is not in the roster does nothing.
		if (entry != null) {
			roster.removeEntry(entry);
		}
	}

	XmppContact[] getContacts() {
		Set<RosterEntry> entries = roster.getEntries();
		XmppContact[] contacts = new XmppContact[entries.size()];
		int i = 0;
		for (RosterEntry entry : entries) {
			contacts[i++] = toContact(entry);
		}
		return contacts;
	}

	@Override
	public XmppContact findContact(String jid) {
		RosterEntry entry = getEntry(jid);
		return entry != null ? toContact(entry) : null;
	}

	private static XmppContact toContact(RosterEntry entry) {
		String jid = entry.getJid().toString();
		// An entry with no name is listed under its JID, so "u@d" shows as "u@d".
		String name = entry.getName() != null ? entry.getName() : jid;
		return new XmppContact(XmppUri.fromString(jid), name);
	}

	@Override
	public Bitmap getAvatar(String jid) {
		// Only JIDs whose vCard held an avatar are in the map; any other JID, and null, gives
		// null.
		return jid != null ? avatars.get(jid) : null;
	}

	@Override
	public Presence getPresence(XmppContact contact) {
		return getPresenceByJid(contact.getUri().getAddress());
	}

	@Override
	public Presence getPresenceByJid(String jid) {
		RosterEntry entry = getEntry(jid);
		if (entry == null) {
			// A JID not in the roster gets code -1 and an empty status.
			return new Presence(jid, -1, "");
		}
		org.jivesoftware.smack.packet.Presence presence = roster.getPresence(entry.getJid());
		String status = presence.getStatus() != null ? presence.getStatus() : "";
		return new Presence(jid, toPresenceCode(presence), status);
	}

	private static int toPresenceCode(org.jivesoftware.smack.packet.Presence presence) {
		// Any unavailable presence maps to 7 whatever its mode; an available one is mapped by
		// mode, e.g. away gives 3, and the plain available mode falls to the default 2.
		if (!presence.isAvailable()) {
			return 7;
		}
		switch (presence.getMode()) {
		case chat:
			return 4;
		case away:
			return 3;
		case xa:
			return 5;
		case dnd:
			return 6;
		default:
			return 2;
		}
	}
}
