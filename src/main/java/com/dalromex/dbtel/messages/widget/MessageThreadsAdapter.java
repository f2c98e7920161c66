/*
 * Feeds a list view with one row per conversation held in a SectionedThreadList, which
 * insertThreads fills one section at a time. getView inflates a row or reuses one, keeps the row's
 * views in a ThreadRowHolder, and then sets the avatar, presence icon, external icon, name with
 * unread count, a preview line and a date. The preview is an attachment label, a fixed GPS label,
 * or the last message body rendered as HTML with emoticon images. Avatars and presence come from
 * the application-wide SIP manager and contacts cache, and only the default avatar is shown until
 * setListener is called. After release the adapter reports zero rows.
 */
package com.dalromex.dbtel.messages.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalromex.dbtel.R;
import com.dalromex.dbtel.VippieApplication;
import com.dalromex.dbtel.messages.EmoticonImageGetter;
import com.dalromex.dbtel.messages.MessageHtmlFormatter;
import com.dalromex.dbtel.messages.SectionedThreadList;
import com.dalromex.dbtel.messages.TildeDetector;
import com.dalromex.dbtel.messages.TildeEscaper;
import com.dalromex.dbtel.sip.SipContactsSync;
import com.dalromex.dbtel.sip.SipServersManager;
import com.dalromex.dbtel.util.BitmapCallback;
import com.dalromex.dbtel.util.DateFormatter2;
import com.dalromex.dbtel.util.StringUtils;
import com.jalvatra.contacts.Contact;
import com.jalvatra.message.Conversation;
import com.jalvatra.sip.Presence;
import com.jalvatra.sip.PresenceService;
import com.jalvatra.sip.SipUri;
import com.jalvatra.util.Logger;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Date;
import java.util.Vector;

public class MessageThreadsAdapter extends BaseAdapter {
	/**
	 * Sectioned store of conversations; release sets it to null, and getCount and getItem check
	 * for that.
	 */
	private SectionedThreadList threadList = new SectionedThreadList();
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Draws emoticons inside the HTML preview at the width and height given by the two dimension
	 * resources.
	 */
	private Html.ImageGetter imageGetter;  
	/**
	 * Passed to the contacts cache when a contact photo is requested; while it is null, loadAvatar
	 * shows only the default avatar.
	 */
	private BitmapCallback listener;
	
	public MessageThreadsAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
        imageGetter = new EmoticonImageGetter(context, R.dimen.emot_icons_message_threads_icon_width, R.dimen.emot_icons_message_threads_icon_height);
        Logger.debug("cachedir: " + StorageUtils.getCacheDirectory(context));
	}
	
	@Override
	public int getCount() {
		// Returns 0 once release has cleared the list.
		return threadList != null ? threadList.size2() : 0;
	}

	@Override
	public Object getItem(int position) {
		return (threadList != null) ? threadList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Ids are the positions themselves, so they change when insertThreads adds sections.
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		Conversation conv = (Conversation) getItem(position);
		ThreadRowHolder holder;
		// A row is inflated only when the list has no view to recycle; on reuse, the holder in the
		// row's tag saves the findViewById lookups.
		if (v == null) {
			v = inflater.inflate(R.layout.messages_threads_list_row, null);
			holder = new ThreadRowHolder();
			holder.avatarImage = (ImageView) v.findViewById(R.id.avatar_image);
			holder.avatarStatusIcon = (ImageView) v.findViewById(R.id.avatar_status_icon);
			holder.addressText = (TextView) v.findViewById(R.id.messages_threads_list_row_address);
			holder.thumbnailText = (TextView) v.findViewById(R.id.messages_threads_list_row_thumbnail);
			holder.dateText = (TextView) v.findViewById(R.id.messages_threads_list_row_date);
			holder.externalIcon = (ImageView) v.findViewById(R.id.messages_threads_list_row_external);
			v.setTag(holder);
		} else {
			holder = (ThreadRowHolder) v.getTag();
		}
		// Every view is set again on each call, because a recycled row still shows the previous
		// conversation.
		loadAvatar(holder.avatarImage, conv);
	    updateAvatarPresence(holder.avatarStatusIcon, conv);
	    updateExternalIcon(holder.externalIcon, conv);
		holder.addressText.setText(getDisplayName(conv));
		setUnreadStyle(holder, conv);
		// -1 means the last message has no attachment
		if (conv.getLastMessage().getState() != -1) {
			showAttachmentLabel(holder, conv);
		} else { 
			// A body with this location prefix is shown as a fixed GPS label instead of its raw
			// text.
			if (conv.getLastMessage().getBody().startsWith("~[LOC J:'")) {
				showGpsThumbnail(holder, conv);
			} else {
				showMessageText(holder.thumbnailText, conv);
			}
		} 
		// The date view may be absent from the layout; a null date hides it with INVISIBLE, which
		// keeps its space.
		if (holder.dateText != null) {
			String dateText = formatDate(conv);
			if (dateText != null) {
				holder.dateText.setText(dateText);
				holder.dateText.setVisibility(View.VISIBLE);
			} else {
				holder.dateText.setVisibility(View.INVISIBLE);
			}
		}
		return v;
	}

	private void updateExternalIcon(ImageView externalIcon, Conversation conv) {
		// Shown for internal conversations, which are the same ones that applyPresence gives no
		// presence icon.
		if (isInternal(conv)) {
			externalIcon.setVisibility(View.VISIBLE);
		} else {
			externalIcon.setVisibility(View.GONE);
		}
	}

	private void showGpsThumbnail(ThreadRowHolder holder, Conversation conv) {
		holder.thumbnailText.setText(R.string.msg_threads_gps_thumbnail);
	}

	private void showMessageText(TextView thumbnailView, Conversation conv) {
		// Unescapes tildes in the preview, turns it into HTML and parses that HTML with the
		// emoticon getter; no tag handler is passed.
		thumbnailView.setText(Html.fromHtml(MessageHtmlFormatter.format(TildeEscaper.unescape(getPreview(conv))), imageGetter, null));
	}

	private void showAttachmentLabel(ThreadRowHolder holder, Conversation conv) {
		// States 0, 1 and 2 pick the image, video and audio labels; any other value sets no text.
		switch (conv.getLastMessage().getState()) {
		case 0:
			holder.thumbnailText.setText(context.getString(R.string.image_attachment));
			break;
		case 1:
			holder.thumbnailText.setText(context.getString(R.string.video_attachment));
			break;
		case 2:
			holder.thumbnailText.setText(context.getString(R.string.audio_attachment));
			break;
		default:
			break;
		}
	}

	private void loadAvatar(ImageView imageView, Conversation conv) {
		// Only conversations with index 0 try to load a real photo; every other index gets the
		// default avatar.
		switch (conv.getIndex()) {
		case 0:
			if (listener != null) {
				Contact contact;
				Object obj = conv.getTag();
				// Prefers the contact attached as the conversation's tag; otherwise the address is
				// looked up in the contacts cache.
				if (obj instanceof Contact) {
					contact = (Contact) obj;
				} else {
					contact = VippieApplication.getContactsCache().findContactByNumber(conv.getAddress(), true);
				}
				if (contact != null) {
					// Tries the thumbnail saved for the contact's SIP number first, then the
					// cached contact photo, which is requested with listener.
					Bitmap bitmap = readAvatarThumbnail(null, VippieApplication.getSipManager().getContactsSync().findVippieNumber(contact.getNumbers()));
					if (bitmap == null) {
						bitmap = VippieApplication.getContactsCache().getContactPhoto(contact, listener);
					}
					if (bitmap != null) {
						imageView.setImageBitmap(bitmap);
						// Leaves the switch so that the default avatar below does not replace the
						// photo.
						break;
					}
				}
			}
			// Reached when listener is null, no contact is found, or neither source gives a
			// bitmap.
			showDefaultAvatar(imageView);
			break;
		default:
			showDefaultAvatar(imageView);
			break;
		}
	}
	
	/**
	 * Returns the given bitmap unchanged when m is null, when the avatar manager reports the
	 * string "null" for m, or when the file cannot be opened. Otherwise it returns what
	 * BitmapFactory decodes, which is null for data that cannot be decoded. For m "123", the file
	 * read is 123_thumbnail.jpg in the fixed avatars directory.
	 */
	private Bitmap readAvatarThumbnail(Bitmap bitmap, String m) {
		if (m != null) {
        	String avatarPath = VippieApplication.getSipManager().getAvatarManager().getAvatarPath(m);
        	String avatarThumbnailPath = "/sdcard/ExampleApp/avatars/" + m + "_thumbnail.jpg";  
        	if (!"null".equals(avatarPath)) {  // real avatar 
        		BufferedInputStream inputStream = null;
        		try {
		        	inputStream = new BufferedInputStream(new FileInputStream(avatarThumbnailPath));
		            if(inputStream != null) {
		            	bitmap = BitmapFactory.decodeStream(inputStream);
		            }
		        } catch (FileNotFoundException e) {
					Logger.warn("MessagesThreadsListAdapter: error reading file from path: " + avatarThumbnailPath, e);
				} finally {
					if (inputStream != null) {
						try {
							inputStream.close();
						} catch (IOException e) {
							Logger.warn("MessagesThreadsListAdapter: error closing file: " + avatarThumbnailPath, e);
						}
					}
				}
        	}
        } 	
		return bitmap;
	}

	private void showDefaultAvatar(ImageView imageView) {
		imageView.setImageResource(R.drawable.ic_list_contact); 
	}

	private void updateAvatarPresence(ImageView avatarStatusIcon, Conversation conv) {
		// Passes no status text view, so only the icon is updated.
		applyPresence(avatarStatusIcon, null, conv);
	}
	
	private void applyPresence(ImageView senderStatusIcon, TextView statusText, Conversation conv) {
		boolean senderStatusVisible = false;
		boolean senderStatusTextVisible = false;
		// For internal conversations only the icon is hidden, and statusText is left as it was.
		if (isInternal(conv)) {
			senderStatusIcon.setVisibility(View.GONE);
		} else {
			PresenceService presences = VippieApplication.getSipManager().getPresenceService();
			SipContactsSync sipContactsManager = VippieApplication.getSipManager().getContactsSync();
			// Normalizes the address and maps it to its SIP number, then builds a SIP URI on the
			// server chosen for that number; a null normalized number leaves the icon and text
			// hidden.
			String recipient = SipContactsSync.normalizeNumber(conv.getAddress());
			if (recipient != null) {
				recipient = sipContactsManager.getVippieNumber(recipient);
				SipUri sipUri = SipUri.create(recipient, SipServersManager.findServerForNumber(recipient), "", "");
			    if (sipUri != null && !StringUtils.isEmpty(recipient)) {
			    	Presence presence = presences.getPresenceFor(sipUri);
			        Logger.debug("Messages threads list entry: sipuri: " + sipUri.toString() + "presence status: " + presence.getStatus()); 
			        senderStatusVisible = true;
			        senderStatusIcon.setImageResource(presence.getIconResource());
			        String presenceText = presence.getStatusText();
			        if (statusText != null) {
			        	// A blank status or a lone "?" keeps the status text hidden.
			        	if (!StringUtils.isBlank(presenceText) && !presenceText.equals("?")) {
			        		statusText.setText(presenceText);
			        		senderStatusTextVisible = true;
			        	}
			        }
			    }
			}
		    senderStatusIcon.setVisibility(senderStatusVisible ? View.VISIBLE : View.GONE);
		    if (statusText != null) {
		    	statusText.setVisibility(senderStatusTextVisible ? View.VISIBLE : View.GONE);
		    }
		}
	}

	private boolean isInternal(Conversation conv) {
		// A conversation counts as internal when the subject of its last message starts with
		// "int".
		return conv.getLastMessage().getSubject().startsWith("int");
	}

	private void setUnreadStyle(ThreadRowHolder holder, Conversation conv) {
		// On a recycled row the current typeface may still be bold, so the normal branch gets a
		// normal variant through Typeface.create instead of reusing the typeface as it is.
		Typeface tf = holder.addressText.getTypeface(); 
		if (conv.hasUnread()) {
			holder.addressText.setTypeface(tf, Typeface.BOLD);
		} else {
			holder.addressText.setTypeface(Typeface.create(tf, Typeface.NORMAL));
		}
	}

	private String getDisplayName(Conversation conv) {
		String dispName = null;  
		// Index 0 shows the contact name, index 1 the bare address, and any other index the
		// address; index 0 and the other indexes show the "me" string when the name equals the
		// user's own number.
		switch (conv.getIndex()) {
		case 0:
			dispName = getContactName(conv);
			if (dispName.equals(VippieApplication.getSettings().getUserNumber())) {
				dispName = context.getString(R.string.messages_me);
			}
			break;
		case 1:
			dispName = getAddress(conv);
			break;
		default:
			dispName = conv.getAddress();
			if (dispName.equals(VippieApplication.getSettings().getUserNumber())) {
				dispName = context.getString(R.string.messages_me);
			}
			break;
		}
		int unreadCount = conv.countUnread();
		// An address 12345 with 3 unread messages becomes "12345 (3)"; with no unread messages the
		// name is returned as it is.
		return dispName + ((unreadCount != 0) ? (" (" + unreadCount + ")") : "");
	}
	
	private String getContactName(Conversation conv) {
		Object obj = conv.getTag();
		String name;
		// With no contact attached, the raw address is used as the name.
		if (obj instanceof Contact) {
			Logger.debug("Messages list adapter, mContact: " + conv.getAddress());
			name = VippieApplication.resolveContactName((Contact) obj, conv.getAddress());
		} else {
			name = conv.getAddress();
		}
		return name;
	}

	private String getAddress(Conversation conv) {
		return conv.getAddress();
	}
	
	private String getPreview(Conversation conv) {
		String content = conv.getLastMessage().getBody(); 
		if (content != null) {
			// A body that TildeDetector flags is replaced by the unsupported-operation string
			// before truncation, so that string is also cut if it is long.
			if (TildeDetector.containsTilde(content)) {
				content = context.getString(R.string.messages_unsupported_operation);
			}
			// A 40-character body becomes its first 32 characters plus "...", which is 35
			// characters; a null body is returned as null.
			if (content.length() > 32) {
				content = content.substring(0, 32) + "...";
			}
		}
		return content;
	}
	
	private String formatDate(Conversation conv) {
		Date lastMessageDate = conv.getLastMessage().getDate();
		// May return null, which getView turns into a hidden date.
		String dateText = DateFormatter2.formatDateWithTimezone(context, lastMessageDate);
		return dateText;
	}

	public void insertThreads(int index, Vector threads) {
		// Stores the vector as the section at index and redraws the rows.
		threadList.putSection(index, threads);
		notifyDataSetChanged();
	}

	public int getThreadCount() {
		return threadList.size2();
	}

	public void clearThreads() {
		// Empties every section; the view picks up the change on the next notifyDataSetChanged,
		// for example from insertThreads.
		threadList.clearAll();
	}

	public void setListener(BitmapCallback listener) {
		this.listener = listener;
	}
	
	public void release() {
		// After this call getCount returns 0, and rows can no longer be built because context and
		// inflater are gone.
		threadList = null;
		context = null;
		inflater = null;
		listener = null; 
	}
}
