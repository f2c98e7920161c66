/*
 * List item adapter for one XMPP contact. It builds or reuses a row view and fills in the name,
 * avatar, presence icon and status text from the contact and the XMPP contact provider. The
 * display name is computed lazily into a cache that getKey fills and setContact clears, so sorting
 * and binding share one string. Name highlighting draws each Integer offset in matches as a span
 * the length of searchText.
 */
package com.dalromex.dbtel.contacts;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalromex.dbtel.R;
import com.dalromex.dbtel.VippieApplication;
import com.dalromex.dbtel.service.xmpp.Presence;
import com.dalromex.dbtel.service.xmpp.XmppContact;

import java.util.LinkedList;
import java.util.List;

public class XmppContactAdapter extends ContactListItem {
	private XmppContact contact;
	private ContactMenuSelectionListener provider;
	/**
	 * Lazily built display name; null means getKey must rebuild it.
	 */
	private String cachedName;
	/**
	 * Start offsets (Integer) of search hits in the display name; each is highlighted for the
	 * length of searchText.
	 */
	public final List matches = new LinkedList();
	/**
	 * Text whose length sets each highlight span; null turns highlighting off.
	 */
	private String searchText;

	public XmppContactAdapter(XmppContact contact,
			ContactMenuSelectionListener provider) {
		this.contact = contact;
		this.provider = provider;
	}

	@Override
	public boolean isSelectable() {
		return false;
	}

	@Override
	public String getKey() {
		// Computed on first use, and again after setContact resets the cache.
		if (cachedName == null) {
			updateDisplayName();
		}

		return cachedName;
	}

	private void updateDisplayName() {
		cachedName = formatDisplayName(contact);
	}

	/**
	 * Builds the label that is shown and sorted on. A null or blank name falls back to the bare
	 * address; otherwise the address follows in parentheses. For example, name Ann with address a1
	 * gives "Ann (a1)".
	 */
	public static String formatDisplayName(XmppContact contact) {
		String name;
		String contactName = contact.getName();

		if (contactName == null || contactName.trim().equals("")) {
			name = contact.getUri().getAddress();
		} else {
			name = String.format("%s (%s)", contactName, contact.getUri().getAddress());
		}

		return name;
	}

	/**
	 * This adapter never matches a filter, whatever the query or type.
	 */
	@Override
	public boolean matches(String query, int type) {
		return false;
	}

	@Override
	public View getView(Context context, LayoutInflater inflater, View view,
			int index) {
		// Loads the highlight color before bindName reads it.
		ContactColors.loadResources(context);

		final XmppRowHolder holder;

		// A new row is inflated and its child views cached in the tag; a reused row reads them
		// back, so a passed view must carry an XmppRowHolder tag.
		if (view == null) {
			view = inflater.inflate(R.layout.contacts_list_xmpp_row, null);
			holder = new XmppRowHolder();
			holder.nameView = (TextView) view
					.findViewById(R.id.contacts_row_name);
			holder.presenceView = (TextView) view
					.findViewById(R.id.contacts_row_presence_status);
			holder.avatar = (ImageView) view.findViewById(R.id.avatar_image);
			holder.statusIcon = (ImageView) view
					.findViewById(R.id.avatar_status_icon);
			view.setTag(holder);
		} else {
			holder = (XmppRowHolder) view.getTag();
		}

		// Each bind reads current provider data, so rebinding a row reflects later avatar and
		// presence changes.
		bindName(context, holder.nameView);
		bindAvatar(context, holder.avatar);
		bindStatusIcon(context, holder.statusIcon);
		bindPresence(context, holder.presenceView);

		return view;
	}

	private void bindName(Context context, TextView nameView) {
		// set text and any highlights
		String name = getKey();
		SpannableString spannedName = new SpannableString(name);

		// Reads the field into a local once, so the null check and the length use the same value.
		String searchText = this.searchText;
		if (searchText != null) {
			int length = searchText.length();
			if (matches != null) {
				// Each span must fit in the name (offset plus length no greater than the name's
				// length), since setSpan rejects ranges past the end of the text.
				for (Integer match : (List<Integer>) matches) {
					spannedName.setSpan(new BackgroundColorSpan(
							ContactColors.textColorSel), match, match 
							+ length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		}

		nameView.setText(spannedName);
	}

	private void bindAvatar(Context context, ImageView avatar) {
		// The avatar is looked up by the contact's address; if there is none, the generic XMPP
		// contact icon is shown.
		Bitmap avatarBitmap = VippieApplication.getXmppManager().getContactProvider()
				.getAvatar(contact.getUri().getAddress());
		if (avatarBitmap != null) {
			avatar.setImageBitmap(avatarBitmap);
		} else {
			avatar.setImageResource(R.drawable.ic_list_contact_xmpp);
		}
	}

	private void bindStatusIcon(Context context, ImageView statusIcon) {
		// The icon resource is chosen from the numeric presence code alone.
		Presence presence = VippieApplication.getXmppManager().getContactProvider()
				.getPresence(contact);
		statusIcon.setImageResource(Presence.getStatusIcon(presence
				.getPresenceCode()));
	}

	private void bindPresence(Context context, TextView presenceStatus) {
		Presence presence = VippieApplication.getXmppManager().getContactProvider()
				.getPresence(contact);

		// Starts from the contact's note, so the shown text stays the note unless the check below
		// replaces it.
		String statusText = contact.getNote();
		// presence codes -1 and 7 keep the contact's note
		if (presence.getPresenceCode() != -1
				&& presence.getPresenceCode() != 7) {
			// Any other code shows the provider's status text; for example, code 0 shows the
			// status rather than the note.
			statusText = presence.getStatus();
		}
		presenceStatus.setText(statusText);
	}

	/**
	 * Gets the contact section behavior.
	 * 
	 * @return Returns the contact section behavior.
	 */
	@Override
	public ContactSelectionListener getSection() {
		return provider;
	}

	/**
	 * Gets the contact menu behavior.
	 * 
	 * @return Returns the contact menu behavior.
	 */
	@Override
	public ContactMenuListener getAction() {
		return provider;
	}

	/**
	 * Gets the contact this adapter encapsulates.
	 * 
	 * @return Returns the encapsulated contact.
	 */
	public XmppContact getContact() {
		return contact;
	}

	/**
	 * Sets the contact this adapter should encapsulate.
	 * 
	 * @param contact
	 *            The contact this adapter should encapsulate.
	 */
	public void setContact(XmppContact contact) {
		// Clears the cached name so the next getKey rebuilds it from the new contact.
		cachedName = null;
		this.contact = contact;
	}
}
