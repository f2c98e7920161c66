/*
 * Checks the app's XMPP contacts and chat against the XMPP server from Servers, with the other
 * side played by a Smack client that the test signs in itself. launchWithXmpp creates the account
 * and writes it into the settings before launch, then waits until the contact provider is no
 * longer the null one. peer() signs in a user that accepts every subscription and publishes a
 * one-colour vCard avatar. Contacts are added from the message thread the peer started, and rows
 * are found on screen through their XmppRowHolder's name text.
 */
package com.dalromex.dbtel.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dalromex.dbtel.AppRun;
import com.dalromex.dbtel.AppTest;
import com.dalromex.dbtel.R;
import com.dalromex.dbtel.VippieApplication;
import com.dalromex.dbtel.service.xmpp.ContactProvider;
import com.dalromex.dbtel.service.xmpp.NullContactProvider;
import com.dalromex.dbtel.settings.SettingsStore;
import com.dalromex.stubs.Servers;

import org.jivesoftware.smack.chat2.ChatManager;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.vcardtemp.VCardManager;
import org.jivesoftware.smackx.vcardtemp.packet.VCard;
import org.jxmpp.jid.impl.JidCreate;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.robolectric.Shadows.shadowOf;

/**
 * The XMPP account from the XMPP settings signs in to the XMPP server
 * replacement; an XMPP contact is added (from a chat thread), edited and removed in the contacts,
 * with its presence and avatar; an XMPP chat sends and receives. The peer is a plain XMPP client.
 */
public class XmppJobsTest extends AppTest {

	/**
	 * Opaque colour filled into the peer's avatar; the avatar the app shows must give back this
	 * value at its corner pixel.
	 */
	private static final int PEER_COLOUR = 0xff3366cc;

	@Test
	public void xmppContactAddEditChatRemove() throws Exception {
		AppRun run = launchWithXmpp("600000611", "app611");
		XMPPTCPConnection peer = peer("peer611");
		// Copy-on-write because Smack calls the listener on its own threads while the test polls.
		List<String> peerGot = new CopyOnWriteArrayList<String>();
		ChatManager.getInstanceFor(peer).addIncomingListener((from, message, chat) -> peerGot.add(message.getBody()));
		// The peer writes first, so there is a thread to add the contact from.
		ChatManager.getInstanceFor(peer).chatWith(JidCreate.entityBareFrom("app611@localhost")).send("Hi from peer");

		addContactFromThread(run, "peer611@localhost", "Peer");
		ContactProvider roster = VippieApplication.getXmppManager().getContactProvider();
		// Polls until both presence and avatar are in place, since neither is ready when the add
		// returns.
		run.waitFor("the contact online with its avatar", () -> roster.getPresenceByJid("peer611@localhost").getPresenceCode() == 2
				&& roster.getAvatar("peer611@localhost") != null);
		run.click(R.id.tab_contacts);
		// A row's text is the name followed by the JID in parentheses.
		XmppRowHolder row = (XmppRowHolder) row(run, "Peer (peer611@localhost)").getTag();
		assertEquals(R.drawable.ic_status_green, shadowOf(row.statusIcon.getDrawable()).getCreatedFromResId());
		Bitmap avatar = ((BitmapDrawable) row.avatar.getDrawable()).getBitmap();
		// The shown avatar is the peer's PNG, so its top-left pixel must be the peer colour.
		assertEquals(PEER_COLOUR, avatar.getPixel(0, 0));

		run.longPress(row(run, "Peer (peer611@localhost)"));
		choose(run, "Edit");
		run.type(R.id.name_edt, "Peer Two");
		// btn_left confirms the edit dialog; the rename is then checked in the roster.
		run.tap(R.id.btn_left);
		run.waitFor("the new name", () -> "Peer Two".equals(roster.findContact("peer611@localhost").getName()));
		row(run, "Peer Two (peer611@localhost)");

		ListView rows = ((ContactsList) run.view(R.id.contacts_view)).getList();
		View peerRow = row(run, "Peer Two (peer611@localhost)");
		// pick takes an adapter position, so the child's index is offset by the first visible
		// position.
		run.pick(rows, rows.getFirstVisiblePosition() + rows.indexOfChild(peerRow));
		// The chat opens showing the peer's earlier message.
		assertTrue(run.texts(), run.texts().contains("Hi from peer"));
		run.type(R.id.edt_message_content, "Hello back");
		run.click(R.id.btn_message_send);
		run.waitFor("the peer's message", () -> peerGot.contains("Hello back"));
		assertTrue(run.texts(), run.texts().contains("Hello back"));
		run.back();

		run.longPress(row(run, "Peer Two (peer611@localhost)"));
		choose(run, "Delete");
		// button1 confirms the delete.
		run.click(android.R.id.button1);
		run.waitFor("the contact gone", () -> roster.findContact("peer611@localhost") == null);
		// Reloads the list, so the contact must be gone from the screen and not only from the
		// roster.
		run.click(R.id.contacts_reload);
		assertFalse(run.texts(), run.texts().contains("peer611@localhost"));
	}

	@Test
	public void badJidIsNotAdded() throws Exception {
		AppRun run = launchWithXmpp("600000612", "app612");
		XMPPTCPConnection peer = peer("peer612");
		ChatManager.getInstanceFor(peer).chatWith(JidCreate.entityBareFrom("app612@localhost")).send("Hi");

		// The JID holds a space, so adding must fail with a toast, and neither side's roster gains
		// an entry.
		addContactFromThread(run, "peer 612@localhost", "Peer");
		assertTrue(run.texts(), run.texts().contains("[toast] The contact could not be added"));
		assertNull(VippieApplication.getXmppManager().getContactProvider().findContact("peer612@localhost"));
		assertTrue(Roster.getInstanceFor(peer).getEntries().isEmpty());
	}

	/**
	 * Puts the XMPP account (made on the XMPP server replacement) in the XMPP settings and starts
	 * the app signed in; waits for the XMPP sign-in.
	 */
	private static AppRun launchWithXmpp(String number, String user) throws Exception {
		Servers.xmpp().addUser(user, "pw-" + user);
		SettingsStore settings = VippieApplication.getSettings().getAccountSettings();
		// Settings are written before launch so the app signs in to XMPP as it starts.
		settings.getSetting("settings_key_xmpp_user_name").setStringValue(user + "@localhost");
		settings.getSetting("settings_key_xmpp_password").setStringValue("pw-" + user);
		settings.getSetting("settings_key_xmpp_server").setStringValue("localhost");
		AppRun run = AppRun.launchSignedIn("48", number);
		// Until sign-in completes the provider is a NullContactProvider.
		run.waitFor("XMPP sign-in", () -> !(VippieApplication.getXmppManager().getContactProvider() instanceof NullContactProvider));
		return run;
	}

	/** The other XMPP user: signed in, accepting subscriptions, with a one-colour avatar. */
	private static XMPPTCPConnection peer(String user) throws Exception {
		Servers.xmpp().addUser(user, "pw-" + user);
		// Connects to port 5222 on localhost with the domain localhost, matching the app's JIDs.
		XMPPTCPConnection peer = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
				.setXmppDomain("localhost").setHost("localhost").setPort(5222)
				.setUsernameAndPassword(user, "pw-" + user).build());
		// accept_all approves the app's subscription request without the test answering it.
		Roster.getInstanceFor(peer).setSubscriptionMode(Roster.SubscriptionMode.accept_all);
		peer.connect().login();
		// An 8x8 PNG of one colour, so every pixel decodes to PEER_COLOUR.
		Bitmap face = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		face.eraseColor(PEER_COLOUR);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		face.compress(Bitmap.CompressFormat.PNG, 100, png);
		VCard card = new VCard();
		card.setAvatar(png.toByteArray(), "image/png");
		VCardManager.getInstanceFor(peer).saveVCard(card);
		return peer;
	}

	/** Messages tab: the thread of the one XMPP message received, its menu, Add XMPP contact, OK. */
	private static void addContactFromThread(AppRun run, String jid, String name) {
		// Waits until getThreads(1) holds exactly one thread, the peer's message, so row 0 is that
		// thread.
		run.waitFor("the XMPP message", () -> VippieApplication.getMessagesCache().getThreads(1).size() == 1);
		run.click(R.id.tab_messages);
		ListView threads = run.view(R.id.messages_threads_list);
		run.longPress(threads.getChildAt(0));
		choose(run, "Add XMPP contact");
		run.type(R.id.jid_edt, jid);
		run.type(R.id.name_edt, name);
		// btn_left confirms the add dialog.
		run.tap(R.id.btn_left);
	}

	/** The contacts list's row that shows the name. */
	private static View row(AppRun run, String name) {
		ListView rows = ((ContactsList) run.view(R.id.contacts_view)).getList();
		// Searches only the visible children; a row out of view fails the test.
		for (int i = 0; i < rows.getChildCount(); i++) {
			Object holder = rows.getChildAt(i).getTag();
			if (holder instanceof XmppRowHolder && name.equals(((XmppRowHolder) holder).nameView.getText().toString())) {
				return rows.getChildAt(i);
			}
		}
		fail("no row " + name + "\n" + run.texts());
		// Never reached, since fail throws; the return satisfies the compiler.
		return null;
	}

	/** Picks the item with the text in the menu that shows. */
	private static void choose(AppRun run, String item) {
		// settle first, so the long-press menu is showing before the latest dialog is read.
		run.settle();
		Dialog menu = ShadowDialog.getLatestDialog();
		// The menu's ListView is found by walking its window's views.
		ListView items = list(menu.getWindow().getDecorView());
		for (int i = 0; i < items.getCount(); i++) {
			if (item.equals(String.valueOf(items.getItemAtPosition(i)))) {
				run.pick(items, i);
				return;
			}
		}
		fail("no menu item " + item + "\n" + run.texts());
	}

	/**
	 * Depth-first search for the first ListView at or under the view; null when there is none.
	 */
	private static ListView list(View view) {
		if (view instanceof ListView) {
			return (ListView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ListView found = list(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
