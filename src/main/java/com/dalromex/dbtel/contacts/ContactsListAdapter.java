package com.dalromex.dbtel.contacts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalromex.dbtel.R;
import com.dalromex.dbtel.VippieApplication;
import com.dalromex.dbtel.sip.SipServersManager;
import com.dalromex.dbtel.ui.DisplayUtils;
import com.dalromex.dbtel.util.StringUtils;
import com.jalvatra.contacts.Contact;
import com.jalvatra.contacts.ContactNumber;
import com.jalvatra.sip.Presence;
import com.jalvatra.sip.SipUri;
import com.jalvatra.util.Logger;
import com.jalvatra.util.Uri;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * List item that wraps one address-book contact, binds it to a contacts_list_row view and filters
 * it by search text or keypad digits.
 */
public class ContactsListAdapter extends ContactListItem {
    private Contact contact;
    private ContactActionListener provider;
    private boolean avatarsVisible = true;
    /**
     * Holds MatchRange entries for the last search; bindName paints each one as a highlight over
     * the contact name.
     */
    public final List matches = new LinkedList();
    /**
     * Null when no search is active, so that bindName adds no highlights.
     */
    private String searchQuery;
    
    /**
     * Constructs a new adapter wrapping a contact.
     * @param contact The contact to encapsulate.
     * @param provider The provider used to map external data to the view.
     */
    public ContactsListAdapter(Contact contact, ContactActionListener provider) {
        this.contact = contact;
        this.provider = provider;
    }

    /**
     * Hides the actions icon of this item; the item is never selectable.
     * @return Always false.
     */
    @Override
	public boolean isSelectable() {
        // Side effect: after this call, later binds show the actions icon as INVISIBLE instead of
        // VISIBLE.
        avatarsVisible = false;
        return false;
    }

    /**
     * Creates a view that encapsulates this contact in the UI.
     * @param context The context to use when creating the view.
     * @param inflater The inflater to use to create the item view.
     * @param view An optional existing view to reuse.
     * @param index The index of the item to create a view for.
     * @return Returns a new view listing the contact's details.
     */
    @Override
	public View getView(Context context, LayoutInflater inflater, View view, int index) {
        // Called on every bind; the label and colour values are read from resources when they are
        // needed.
        ContactLabels.loadResources(context);
        
        final SipRowHolder holder;
        
        // Reuses the holder stored in the view tag so a recycled row skips the findViewById
        // lookups.
        if (view == null) {
	        view = inflater.inflate(R.layout.contacts_list_row, null);
	        holder = new SipRowHolder();
	        holder.avatar = (ImageView) view.findViewById(R.id.avatar_image);
	        holder.statusIcon = (ImageView) view.findViewById(R.id.avatar_status_icon);
	        holder.nameView = (TextView) view.findViewById(R.id.contacts_row_name);
	        holder.numberView = (TextView) view.findViewById(R.id.contacts_row_number);
	        holder.imIcon = (ImageView) view.findViewById(R.id.contacts_row_im_icon);
	        holder.presenceView = (TextView) view.findViewById(R.id.contacts_row_presence);
	        holder.actionsIcon = (ImageView) view.findViewById(R.id.contacts_actions);
	        holder.actionsClickable = (FrameLayout) view.findViewById(R.id.contacts_actions_clicable);
	        view.setTag(holder);
        }
        else {
        	holder = (SipRowHolder)view.getTag();
        }
        
        // The SIP uri is worked out again on every bind, because the contact and its numbers can
        // change between binds.
        SipUri sipUri = getSipUri(index);
        
        bindName(context, holder.nameView);
		bindActions(context, holder.numberView, index, holder.actionsIcon, holder.actionsClickable, holder.avatar,
				sipUri);
        // The result is ignored, and the method always returns false.
        hasCustomAvatar(holder.imIcon);
        bindStatus(holder.statusIcon, holder.presenceView, sipUri);
        
        return view;
    }
    
	private SipUri getSipUri(int index) {
		// The label stays empty unless a phone number matches this index.
		String label = "";
		String number;
    	if(PhoneNumberLabels.countMatching(contact, index) > 0) {
    		Uri phoneNumberUri = PhoneNumberLabels.findFirstMatch(contact, index);
    		if(phoneNumberUri != null) label = phoneNumberUri.getAddress();
    	}
        number = VippieApplication.getSipManager().getContactsSync().findVippieNumberFor(contact.getNumbers(), true);    	
        // An empty user marks a contact with no SIP number; bindStatus and bindActions test for
        // that.
        if(number == null)number = "";
        SipUri sipUri = SipUri.create(number, SipServersManager.findServerForNumber(number), label, "");
		return sipUri;
	}

	private void updateAvatarVisibility(ImageView icon) {
        if (avatarsVisible) {
            icon.setVisibility(View.VISIBLE);
        }
        else {
            icon.setVisibility(View.INVISIBLE);
        }
    }

    private void loadAvatar(ImageView icon) {
        if (provider.isAvailable(contact)) {
            Bitmap bitmap = provider.getPhoto(contact);
            
            if (bitmap != null) {
                icon.setImageBitmap(bitmap);
                return;
            }
        }
        
        // Fallback when there is no photo: the provider's status resource is used as the image.
        icon.setImageResource(provider.getStatus(contact));
    }

	private void bindStatus(ImageView statusIcon, TextView statusText, SipUri sipUri) {
		boolean hasStatusIcon = false;
		boolean hasStatusText = false;

		// Presence is shown only for contacts that have a SIP user.
		if (!StringUtils.isEmpty(sipUri.getUser())) {
			Presence status = VippieApplication.getSipManager().getPresenceService()
					.getPresenceFor(sipUri);
			
			statusIcon.setImageResource(status.getIconResource());
			hasStatusIcon = true;
			String statusDescr = status.getStatusText();
			// A "?" description is treated like a blank one, so no presence text is shown.
			if (!StringUtils.isBlank(statusDescr) && !statusDescr.equals("?")) {
				statusText.setText(statusDescr);
				hasStatusText = true;
			}
		}
		// Both views are set to GONE when they are unused, because a recycled row may still show
		// an earlier contact's status.
		statusIcon.setVisibility(hasStatusIcon ? View.VISIBLE : View.GONE);
		statusText.setVisibility(hasStatusText ? View.VISIBLE : View.GONE);
	}
    
    private void bindName(Context context, TextView nameView) {
		String name = VippieApplication.resolveContactName(contact, context
				.getResources().getString(R.string.contact_name_default));

		// set text and any highlights
		SpannableString spannedName = new SpannableString(name);

		// Ranges are offsets into the lower-case key from getKey, so they assume the displayed
		// name has the same length and positions.
		if (searchQuery != null && matches != null) {
			for (MatchRange range : (List<MatchRange>) matches) {
				spannedName.setSpan(new BackgroundColorSpan(ContactLabels.textColorSel), 
						range.start, range.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}

		nameView.setText(spannedName);
	}
    
    private void bindActions(Context context, TextView numberView, int index,
			ImageView actionsIcon, FrameLayout actionsClickable,
			ImageView avatar, SipUri sipUri) {
		// The same test as bindStatus, so the actions icon and the presence text are shown or
		// hidden together.
		final boolean hasSipUri = !StringUtils.isEmpty(sipUri.getUser());
		boolean hasAvatar = false;

		if (hasSipUri) {
			updateAvatarVisibility(actionsIcon);
			bindClickHandlers(context, actionsIcon, actionsClickable, sipUri);
			String avatarComp = VippieApplication.getSipManager().getAvatarManager()
					.getThumbnailFilename(sipUri.getUser());

			// hasCustomAvatar always returns false, so this branch always ends in loadAvatar.
			hasAvatar = !"null".equals(avatarComp) && hasCustomAvatar(avatar);
			if (hasAvatar) {
				avatar.setImageBitmap(null);
			} else {
				loadAvatar(avatar);
			}
		} else {
			// Listeners are cleared so that a recycled row cannot open a popup for an earlier
			// contact.
			clearClickHandlers(actionsIcon, actionsClickable);
			actionsIcon.setVisibility(View.GONE);

			loadAvatar(avatar);
		}
	}

	private void bindClickHandlers(Context context, ImageView actionsIcon,
			FrameLayout actionsClickable, SipUri sipUri) {
		actionsIcon.setOnClickListener(new AvatarClickListener(this, context, actionsIcon, sipUri));
		actionsClickable.setOnClickListener(new ActionsClickListener(this, actionsIcon));
	}

	private void clearClickHandlers(ImageView actionsIcon,
			FrameLayout actionsClickable) {
		actionsIcon.setOnClickListener(null);
		actionsClickable.setOnClickListener(null);
	}

	protected void showActionsPopup(final Context context,
			ImageView actionsIcon, final SipUri sipUri) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupView = inflater.inflate(R.layout.contact_actions, null);
		final PopupWindow popup = new PopupWindow(popupView,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		bindPopupActions(context, popup, popupView, sipUri);
		
		// The focusable flag is set true here and then false at line 230; the later call wins.
		popup.setFocusable(true);
		popup.setTouchable(true);
		popup.setAnimationStyle(R.style.contacts_actions_animation);

		// An empty background drawable is set so the popup responds to outside touches.
		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.setOutsideTouchable(true);
		popup.setFocusable(false);

		popup.setTouchInterceptor(new PopupTouchListener(this, popup));

		Rect rect = new Rect();
		actionsIcon.getGlobalVisibleRect(rect);
		
		// The popup is placed by the icon's centre in screen coordinates, shifted by 68dp left and
		// 67dp up, using gravity 0.
		int x = rect.centerX();
		int y = rect.centerY();
		
		Logger.debug("Contacts: clicked at x,y: " + x + " , " + y);
		
		popup.showAtLocation(actionsIcon, 0,
				x - DisplayUtils.dpToPx(context, 68),
				y - DisplayUtils.dpToPx(context, 67));
	}

	/**
	 * Each action listener dismisses the popup before it acts.
	 */
	private void bindPopupActions(final Context context, final PopupWindow popup, View popupView, final SipUri sipUri) {
		ImageView callImage = (ImageView)popupView.findViewById(R.id.contact_actions_call);
		ImageView videoImage = (ImageView)popupView.findViewById(R.id.contact_actions_video);
		ImageView smsImage = (ImageView)popupView.findViewById(R.id.contact_actions_sms);
		ImageView cancelImage = (ImageView)popupView.findViewById(R.id.contact_actions_cancel);
		
		callImage.setOnClickListener(new FreeCallClickListener(this, popup, context, sipUri));
		videoImage.setOnClickListener(new FreeVideoClickListener(this, popup, context, sipUri));
		smsImage.setOnClickListener(new SmsClickListener2(this, popup, context, sipUri));
		cancelImage.setOnClickListener(new PopupDismissClickListener(this, popup));
	}
	
	/**
	 * Always returns false; the ImageView argument is not used.
	 */
	private boolean hasCustomAvatar(ImageView imIcon) {
		return false;
	}

    /**
     * Compute a key for this item to allow it to be sorted.
     * @return Returns the contact's name.
     */
    @Override
	public String getKey() {
        // Used as the sort key and as the text that name search runs on; it may be null.
        return contact.getName();
    }

    /**
     * Indicates whether this contact matches given filter criteria.
     * Returns true if the contact matches the given search query and type; otherwise false.
     * @param query The search query. Can be empty or null to indicate any contact should match.
     * @param type The type of contact; 1 matches only contacts that have a SIP number.
     * @return Returns true if the contact matches; otherwise false.
     */
    @Override
	public boolean matches(String query, int type) {
        // A query made only of whitespace counts as no query, so every contact passes the text
        // filter.
        if(query != null && query.trim().equals("")) {
        	query = null;
        }
        searchQuery = query;
        return applyFilter(query, type);
    }

	private boolean applyFilter(String query, int type) {
		
		// The type filter runs first; text matching is tried only when it passes.
		boolean matches = matchesFilterType(type);
        // Old highlights are cleared even when the text test is skipped.
        this.matches.clear();
        
        // Tries name word prefixes, then keypad spelling of name words, then phone number
        // prefixes. Only the name matches record highlight ranges.
        if(!StringUtils.isEmpty(query) && matches) {
	        final String queryLower = query.toLowerCase();
			matches = matchWords(queryLower);
	        if (!matches) {
	            matches = matchPhoneNumber(queryLower);
	        }
        }
        return matches;
	}
    
    private boolean matchesFilterType(int type) {
        boolean matches = true;
        switch (type) {
            // only contacts that have a SIP number
            case 1:
                matches = hasRegisteredUri();
                break;
            default:
                break;
        }
        return matches;
    }

    private boolean hasRegisteredUri() {
        return VippieApplication.getSipManager().getContactsSync().findVippieNumberFor(contact.getNumbers(), true) != null;
    }

    /**
     * Indicates whether the contact's name starts with a word in a series of words.
     * @param text The series of words to search for.
     * @return Returns true if this contact's name starts with a word in the series; otherwise false.
     */
    private boolean matchWords(String text) {
        boolean matches = false;
        // Splits on single spaces; a double space gives an empty word, and an empty word is a
        // prefix of every word.
        final String[] filterWords = text.split(" ");

        this.matches.clear();
        
        final String source = getKey();
        if (source != null) {
            final String nameLower = source.toLowerCase();
            
            matches = matchWordPrefixes(filterWords, nameLower);
            if (!matches) {
             matches =  matchKeypadWords(filterWords, nameLower);
            }
        }
        
        return matches;
    }
    
    private boolean matchWordPrefixes(String[] filterWords, String nameLower) {
    	boolean matches = false;
    	// Offsets assume the name words are separated by exactly one space each.
    	final String[] words = nameLower.split(" ");
    	boolean found = false;
    	int offset = 0;
    	
    	for(int i = 0; i < words.length; i++){
    	 offset = wordOffset(words, i);	
    	 found = markPrefixMatches(filterWords, words[i], offset);
    	 if(found) matches = true;
    	}
    	
    	// ensure that all filter words are matching
    	if(matches) {
    		// Counts ranges, not distinct filter words. Example: filter "a" against "ann amy" adds
    		// 2 ranges for 1 word and passes, while filter "a z" with the same name also adds 2
    		// ranges and passes, even though "z" matches nothing.
    		if(this.matches.size() < filterWords.length) {
    			matches = false;
    		}
    	}
    	
    	if(!matches) {
    		this.matches.clear();
    	}
    	
    	return matches;
    }
    
	/**
	 * Start offset of word nameWordIndex within the joined name. Example: ["ann","lee"], index 1
	 * gives 3 + 1 = 4.
	 */
	private int wordOffset(final String[] words, int nameWordIndex) {
		int offset = 0;
		for(int i = 0; i < nameWordIndex; ++i) {
			// +1 for space
			offset += words[i].length() + " ".length(); 
		}
		return offset;
	}
	
	private boolean markPrefixMatches(final String[] filterWords,
			final String name, int offset) {
		boolean matches = false;
		int prefixIndex = -1;
		for (int i = 0; i < filterWords.length; i++) {
			// indexOf must return 0, so only a match at the start of a word counts.
			prefixIndex = name.indexOf(filterWords[i]);
			if (prefixIndex == 0) { // prefix
				this.matches.add(new MatchRange(this, prefixIndex + offset,
						prefixIndex + filterWords[i].length() + offset));
				matches = true;
			}
		}
		return matches;
	}
    
    /**
     * Indicates whether the words of the contact's name start, in order, with a series of keypad words.
     * @param filterWords The keypad words to search for.
     * @param name The lower-case name to search in.
     * @return Returns true if every keypad word was matched; otherwise false.
     */
	private boolean matchKeypadWords(final String[] filterWords, final String name) {
		// Keypad words must match name words in order, each against a later word. Matching
		// succeeds only when the last keypad word has matched.
		boolean matches = false;
		final char[] text = name.toCharArray();
		final int length = text.length;
		int start = 0, end = 0, lastEnd = 0;

		final Iterator<String> iter = Arrays.asList(filterWords).iterator();
		// split always returns at least one element, so next() is safe here.
		String keypadWord = iter.next();
		// Every loop pass moves lastEnd past one word, so the loop always ends. Once all words
		// have matched, later words are still checked against the last keypad word and may add
		// extra ranges.
		while (lastEnd < length) {
			// skip to beginning of this word
			for (start = lastEnd; start < length; start++) {
				if (!isSeparator(text[start])) {
					break;
				}
			}
			// determine boundaries of this word
			for (end = start; end < length; end++) {
				if (isSeparator(text[end])) {
					break;
				}
			}
			lastEnd = end;

			if (matchKeypadChars(text, start, end, 
					keypadWord.toLowerCase().toCharArray())) {
				this.matches.add(new MatchRange(this, start, start
						+ keypadWord.length()));
				if (iter.hasNext()) {
					keypadWord = iter.next();
				} else {
					matches = true;
				}
			}
		}

		return matches;
	}

    /**
     * Indicates whether this contact's phone number starts with a series of characters.
     * @param text The series of characters to search for.
     * @return Returns true if a phone number starts with the series of characters; otherwise false.
     */
    private boolean matchPhoneNumber(String text) {
        int index = 0;
        boolean matches = false;
        // Stops at the first matching number, and records its position as the contact's selected
        // number as a side effect.
        for (ContactNumber number : (List<ContactNumber>) contact.getNumbers()) {
            if (startsWithNumber(number.getUri().getAddress(), text)) {
                matches = true;
                contact.setSelectedIndex(index);
                break;
            }
            index++;
        }

        return matches;
    }

    /**
     * Indicates whether a number starts with the given text, taking a leading + into account.
     * @param number Some phone number, which may or may not be prefixed with a +
     * @param text The text to search for.
     * @return Returns true if the number starts with the text; otherwise false.
     */
    private boolean startsWithNumber(final String number, final String text) {
        // Example: the text "49" matches "+4930..." through the "+" form.
        return number.startsWith(text) || number.startsWith("+" + text);
    }

	/**
	 * Try to match input text with a series of keypad characters.
	 * @param text The text to check against the keypad chars.
	 * @param start First character in the text to use.
	 * @param end Index just past the last character in the text to use.
	 * @param keypadChars A set of special keypad chars.
	 * @return true if and only if the end of keypadChars is reached.
	 */
	private static boolean matchKeypadChars(final char[] text, int start,
			final int end, final char[] keypadChars) {
		boolean matches = false;
		// finished trying to match?
		final int wordLength = keypadChars.length;
		// The name word must be at least as long as the keypad word; only its prefix is compared.
		if (end - start >= wordLength) {
			matches = true;
			// determine if all chars in this word match the keypad
			for (int i = 0; i < wordLength; i++) {
				final char keypadChar = keypadChars[i];
				final char c = text[start + i];
				// identical characters always match
				if (keypadChar != c) {
					switch (keypadChar) {
					case '2':
						if (c != 'a' && c != 'b' && c != 'c') {
							matches = false;
						}
						break;
					case '3':
						if (c != 'd' && c != 'e' && c != 'f') {
							matches = false;
						}
						break;
					case '4':
						if (c != 'g' && c != 'h' && c != 'i') {
							matches = false;
						}
						break;
					case '5':
						if (c != 'j' && c != 'k' && c != 'l') {
							matches = false;
						}
						break;
					case '6':
						if (c != 'm' && c != 'n' && c != 'o') {
							matches = false;
						}
						break;
					case '7':
						if (c != 'p' && c != 'q' && c != 'r' && c != 's') {
							matches = false;
						}
						break;
					case '8':
						if (c != 't' && c != 'u' && c != 'v') {
							matches = false;
						}
						break;
					case '9':
						if (c != 'w' && c != 'x' && c != 'y' && c != 'z') {
							matches = false;
						}
						break;
					// A '0' stands only for '+'; any other keypad character that differs,
					// including '1', fails the match.
					case '0':
						if (c != '+') {
							matches = false;
						}
						break;
					default:
						matches = false;
						break;
					}
				}
			}
		}
		return matches;
	}

	/**
	 * Determine whether a character is a separator in the text.
	 * 
	 * @param c The character to check.
	 * @return true if this character is a separator.
	 */
	private static boolean isSeparator(final char c) {
		boolean separator;
		switch (c) {
		case ' ':
		case '\n':
		case '\t':
			separator = true;
			break;
		default:
			separator = false;
			break;
		}
		return separator;
	}

    /**
     * Gets the contact section behavior.
     * @return Returns the contact section behavior.
     */
    @Override
	public ContactSelectionListener getSection() {
        return provider;
    }

    /**
     * Gets the contact menu behavior.
     * @return Returns the contact menu behavior.
     */
    @Override
	public ContactMenuListener getAction() {
        return provider;
    }

    /**
     * Gets the contact this adapter encapsulates.
     * @return Returns the encapsulated contact.
     */
    public Contact getContact() {
        return contact;
    }

    /**
     * Sets the contact this adapter should encapsulate.
     * @param contact The contact this adapter should encapsulate.
     */
    public void setContact(Contact contact) {
        this.contact = contact;
    }
}
