/*
 * Binds a sorted list of voicemail entries to list rows showing caller name, date, duration,
 * avatar and presence icon. The constructor sorts the given list newest first. getView then fills
 * each row from the entry at that position, taking names and presence from the SIP manager and
 * avatars from a thumbnail file or the contact cache. A delete-mode flag decides whether each row
 * shows a call icon wired to CallVoicemailListener or a remove icon wired to
 * DeleteVoicemailListener2, which reports to the OnDeleteListener held here. parseDate is shared
 * with VoicemailDateComparator, so sorting and display read dates the same way.
 */
package com.dalromex.dbtel.features.voicemail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalromex.dbtel.R;
import com.dalromex.dbtel.VippieApplication;
import com.dalromex.dbtel.sip.SipServersManager;
import com.dalromex.dbtel.util.BitmapCallback;
import com.dalromex.dbtel.util.DateFormatter2;
import com.dalromex.dbtel.util.StringUtils;
import com.jalvatra.contacts.Contact;
import com.jalvatra.contacts.ContactManager;
import com.jalvatra.sip.Presence;
import com.jalvatra.sip.SipUri;
import com.jalvatra.util.Logger;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

/**
 * Adapter which displays received voicemails.
 * 
 */
public class VoicemailListAdapter extends ArrayAdapter {

	/**
	 * The same list object passed to the superclass, so positions here match the adapter's items.
	 */
	private ArrayList voicemails;
	private boolean deleteMode = false;

	private Context context;

	/**
	 * Receives the id of each voicemail whose remove icon is clicked.
	 */
	OnDeleteListener sipHelper;

	public VoicemailListAdapter(Context context, int textViewResourceId,
			ArrayList objects, OnDeleteListener sipHelper) {
		super(context, textViewResourceId, objects);
		this.voicemails = objects;
		this.context = context;
		this.sipHelper = sipHelper;

		// Collections.sort reorders the caller's list in place, and only here, so entries added
		// later keep the position they were added at.
		sortVoicemails();
	}

	private void sortVoicemails() {
		VoicemailDateComparator vdc = new VoicemailDateComparator(this);
		Collections.sort(voicemails, vdc);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row keeps its old texts and listeners until they are overwritten below, which
		// is why each mode sets the visibility of both icons.
		View v = convertView;
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(com.dalromex.dbtel.R.layout.voicemail_list_row, null);
		}

		ImageView avatar = (ImageView) v.findViewById(R.id.avatar_image);
		ImageView avatarStatusIcon = (ImageView) v
				.findViewById(R.id.avatar_status_icon);
		
		final TextView from = (TextView) v.findViewById(R.id.voicemail_from);
		TextView date = (TextView) v.findViewById(R.id.voicemail_date);
		TextView duration = (TextView) v.findViewById(R.id.voicemail_duration);
		ImageView callVoicemail = (ImageView) v
				.findViewById(R.id.voicemail_call);
		ImageView removeVoicemail = (ImageView) v
				.findViewById(R.id.voicemail_remove);

		VoicemailEntry voicemailEntry = (VoicemailEntry) voicemails
				.get(position);
		if (voicemailEntry != null) {
			if (from != null) {
				// The name is written only when callerAni maps to a phone number; otherwise the
				// from view keeps whatever text it already had.
				String alias =  VippieApplication.getSipManager().getContactsSync().getPhoneNumber(
						voicemailEntry.callerAni);
                if (alias != null){
                    Contact foundContact = VippieApplication.getContactsCache().findContactByNumber(alias, true);
                    String contactName = foundContact.getName();
                    if (StringUtils.isEmpty(contactName)){
                    	contactName = voicemailEntry.displayName;
                    }


                    // Spaces become non-breaking entities and the text is read as HTML, so a name
                    // such as "Ann Lee" stays on one line.
                    String contactWithStrictSpaces = contactName.replace(" ", "&#160;");

                    from.setText(Html.fromHtml(contactWithStrictSpaces));
                }
			}

			if (date != null) {
				date.setText(formatDate(voicemailEntry.messageStart));
			}

			if (duration != null) {
				duration.setText(DateFormatter2.formatDuration(voicemailEntry.duration));
			}

			if (avatar != null) {
				// The avatar is looked up by displayName, while the status icon is looked up by
				// callerAni.
				loadAvatar(avatar, voicemailEntry.displayName);
				setStatusIcon(avatarStatusIcon, voicemailEntry.callerAni);
			}

			// Only the icon for the current mode gets a listener and is shown; setDeleteMode
			// redraws the rows so they switch.
			if (!deleteMode) {
				setCallListener(callVoicemail, voicemailEntry, v.getContext());
				callVoicemail.setVisibility(View.VISIBLE);
				removeVoicemail.setVisibility(View.GONE);
			} else {
				setDeleteListener(removeVoicemail, voicemailEntry, context);
				removeVoicemail.setVisibility(View.VISIBLE);
				callVoicemail.setVisibility(View.GONE);
			}
		}

		return v;
	}

	private void setStatusIcon(ImageView avatarStatusIcon, String callerAni) {
		if (!StringUtils.isEmpty(callerAni)) {
			// Nothing is set when the number is empty, or when no SIP URI can be built from the
			// number and its server.
			String contactServer = SipServersManager.findServerForNumber(callerAni);
			SipUri sipUri = SipUri.create(callerAni, contactServer, "", "");
			if (sipUri != null) {
				Presence presenceStatus = VippieApplication.getSipManager()
						.getPresenceService().getPresenceFor(sipUri);

				Logger.debug("Calls log list adapter entry: sipuri: "
						+ sipUri.toString()
						+ "presence status: " + presenceStatus.getStatusText());

				avatarStatusIcon.setImageResource(presenceStatus.getIconResource());
			}
		}
	}

	private void loadAvatar(ImageView avatar, String displayName) { 
				
		String ownerId = VippieApplication.getSipManager().getContactsSync()
				.getVippieNumber(displayName);
		
		String avatarName ="/sdcard/DbTel/avatars/" + ownerId  + "_thumbnail.jpg";

            String avatarHash = VippieApplication.getSipManager().getAvatarManager().getThumbnailFilename(ownerId);

            // When the avatar manager reports the literal text "null" for this owner, or the
            // thumbnail file does not decode, the photo is taken from the contact cache instead.
            if (!"null".equals(avatarHash)) {
                Bitmap bitmap = BitmapFactory.decodeFile(avatarName);
                if (bitmap != null) {
                    avatar.setImageBitmap(bitmap);
                } else {
                    loadCachedAvatar(avatar, displayName);
                }

            } else {
                loadCachedAvatar(avatar, displayName);
            }
    }

	private void loadCachedAvatar(ImageView avatar, String displayName) {
		// displayName is looked up as a number. The cache may return a photo now or deliver it
		// later through avatarCallback, and a null result shows the default icon.
		Contact contact = findContact(displayName);
		Bitmap avatarBmp = VippieApplication.getContactsCache().getContactPhoto(contact,
				avatarCallback);
		if (avatarBmp != null) {
			avatar.setImageBitmap(avatarBmp);
		} else {
			avatar.setImageResource(getDefaultAvatarResId());
		}
	}

	private Contact findContact(String displayName) {

		ContactManager cm = VippieApplication.getContactsCache();
		Contact contact = null;
		if (displayName != null) {
			contact = cm.findContactByNumber(displayName, true);
		}

		return contact;

	}

	BitmapCallback avatarCallback = new AvatarCallback(this);

	public int getDefaultAvatarResId() {
		return R.drawable.ic_list_contact;
	}

	private void setCallListener(ImageView callVoicemail,
			VoicemailEntry voicemailEntry, Context context) {
		callVoicemail.setOnClickListener(new CallVoicemailListener(this, context, voicemailEntry));
	}

	private void setDeleteListener(ImageView removeVoicemail,
			VoicemailEntry voicemailEntry, Context context) {
		removeVoicemail.setOnClickListener(new DeleteVoicemailListener2(
				this, voicemailEntry));
	}

	/**
	 * Returns an empty string when the date fails to parse, which leaves the date cell blank.
	 */
	private CharSequence formatDate(String rawDate) {
		String dateText = "";

		try {
			Date d1 = parseDate(rawDate);
			dateText = DateFormatter2.formatDateTimeMultiline(context, d1);
		} catch (ParseException e) {
			Logger.error("VoicemailListAdapter: error parsing voicemail date: ", e);
		}

		return dateText;
	}

	protected Date parseDate(String rawDate) throws ParseException {
		return DateFormatter2.parseDate(rawDate);
	}

	public void setDeleteMode(boolean enabled) {
		deleteMode = enabled;
		// Redraws every visible row so each one switches between its call icon and its remove
		// icon.
		notifyDataSetChanged();
	}

	public boolean getDeleteMode() {
		return deleteMode;
	}
}
