/*
 * Backs the contact-details list. It sorts a contact's numbers so those passing isVippieNumber
 * come first, hides type-1 entries, and binds each row's buttons, rate switchers and share image.
 * getView inflates or reuses a row, caches its views in a RowHolder, then bindRow picks a share,
 * VoIP or plain layout. The choice depends on isVippieNumber and on whether the activity is in
 * share mode. The click listeners hold this adapter and read its context and voipTransfer fields.
 * The rate flags and ratesByNumber are state shared between the rate listeners, putRate and the
 * binding code.
 */
package com.dalromex.dbtel.contacts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.dalromex.dbtel.R;
import com.dalromex.dbtel.VippieApplication;
import com.dalromex.dbtel.features.balance.BalanceSource;
import com.dalromex.dbtel.features.checkrate.RateChecker;
import com.dalromex.dbtel.features.checkrate.RateInfo;
import com.dalromex.dbtel.messages.MessagesActivity;
import com.dalromex.dbtel.settings.AppSettings;
import com.dalromex.dbtel.sip.SipContactsSync;
import com.dalromex.dbtel.sip.SipServersManager;
import com.dalromex.dbtel.util.ShareActionHelper;
import com.jalvatra.contacts.ContactNumber;
import com.jalvatra.sip.Presence;
import com.jalvatra.sip.PresenceService;
import com.jalvatra.sip.SipUri;
import com.jalvatra.util.Logger;
import com.jalvatra.util.Uri;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

class ContactInfoAdapter extends BaseAdapter {
    private static final DecimalFormat priceFormat = new DecimalFormat("0.00");

    private LayoutInflater inflater;
    private RateChecker rateSender;
    /**
     * This is the same object as activity. Listeners read it directly to start calls and open
     * messages.
     */
    Context context;
    private List numbers;
    /**
     * A RefreshHandler built with no looper argument, so it is tied to the thread that creates the
     * adapter. setShareClick posts to it.
     */
    protected Handler handler = new RefreshHandler(this);
    /**
     * Holds rates keyed by normalized number, after putRate removes the first "int". bindCallRate
     * and bindSmsRate read it.
     */
    public HashMap ratesByNumber = new HashMap();
    /**
     * This flag covers the whole adapter, not one row. Once a call-rate click sets it, every row
     * whose number has an entry in ratesByNumber shows rate text until resetRateFlags clears it.
     */
    boolean callRateChecked = false;
    boolean smsRateChecked = false;
    /**
     * When true, the call and video listeners return a URI as the activity result instead of
     * placing a call.
     */
    boolean voipTransfer = false;
    private boolean pickMode = false;
    /**
     * Read from activity.hasPanel(128). It governs only the free SMS button, not its row.
     */
    private boolean smsEnabled = true;
    private ContactInfoActivity activity;
    private BalanceSource balanceManager;

    /**
     * The context must be a ContactInfoActivity because it is cast. The passed list is sorted in
     * place, so the caller's list order changes too.
     */
    public ContactInfoAdapter(Context _context, List _numbers) {
        numbers = _numbers;
        sortContacts(numbers);
        inflater = LayoutInflater.from(_context);
        rateSender = VippieApplication.getFeatures().getCalls();
        context = _context;
        activity = (ContactInfoActivity) context;
        voipTransfer = activity.isTransferMode();
        pickMode = activity.isPickMode();
        smsEnabled = activity.hasPanel(128);
        balanceManager = VippieApplication.getFeatures().getBalance();
    }

    /**
     * Clears both flags so the next bind shows the check-rate switchers again, even for numbers
     * already present in ratesByNumber.
     */
    public void resetRateFlags(){
    	callRateChecked = false;
    	smsRateChecked = false;
    }
    
    private void sortContacts(List _numbers) {
        Collections.sort(_numbers, new VoipFirstComparator());
    }

    /**
     * Returns a fresh filtered copy on every call, dropping numbers of type 1 (phoneTypeLabel
     * labels that type as SIP URI). Positions used by getCount, getItem and getView refer to this
     * copy, not to numbers.
     */
    public List getNumbers() {
        ArrayList result = new ArrayList();
        result.addAll(numbers);
        for (int i = 0; i < result.size(); i++) {
            if (((ContactNumber)result.get(i)).getType() == 1) {
                // Stepping i back after a removal stops the next element from being skipped. For
                // types [1, 1, 3], both type-1 entries are removed and [3] remains.
                result.remove(i);
                i--;
            }
        }
        return result;
    }

    /**
     * Rebuilds the filtered list, so the count matches the indexing getItem uses.
     */
    public int getCount() {
        return getNumbers().size();
    }

    public Object getItem(int position) {
        return getNumbers().get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Binding runs for new and reused rows alike, because a recycled view still shows the previous
     * number's state. Pick mode is applied after binding so it overrides the visibility bindRow
     * set.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        final ContactNumber item = (ContactNumber) getItem(position);
        RowHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.contact_info_number_row_new, null);
            convertView.setFocusable(true);
            holder = new RowHolder(this);
            findViews(convertView, holder);
            bindRow(holder, item, convertView);
            // Storing the holder as the tag lets reused rows skip findViewById in the else branch.
            convertView.setTag(holder);
        } else {
            holder = (RowHolder) convertView.getTag();
            bindRow(holder, item, convertView);
        }
        if(pickMode){
        	hideExtraRows(holder);
        }
        return convertView;
    }

    /**
     * Fills the holder once per inflated row. Reused rows rely on these cached references.
     */
    private void findViews(View convertView, RowHolder holder) {
        holder.typeLabel = (TextView) convertView.findViewById(R.id.contacts_info_numbers_type);
        holder.numberText = (TextView) convertView.findViewById(R.id.contacts_info_numbers_number);
        holder.freeCallButton = (ImageButton) convertView.findViewById(R.id.vippie_freecall);
        holder.freeVideoButton = (ImageButton) convertView.findViewById(R.id.vippie_freevid);
        holder.freeSmsButton = (ImageButton) convertView.findViewById(R.id.vippie_freesms);
        holder.platformIcon = (ImageView) convertView.findViewById(R.id.contact_info_platform);
        //share rows
        holder.shareImage = (ImageView) convertView.findViewById(R.id.vippie_share_image);
        holder.shareRow = (LinearLayout) convertView.findViewById(R.id.vippie_share_row);
        holder.freeCallRow = (LinearLayout) convertView.findViewById(R.id.vippie_freecall_row);
        holder.freeSmsRow = (LinearLayout) convertView.findViewById(R.id.vippie_freesms_row);
        //checkrate
        holder.callRateSwitcher = (ViewSwitcher) convertView.findViewById(R.id.call_checkrate_check);
        holder.smsRateSwitcher = (ViewSwitcher)convertView.findViewById(R.id.sms_checkrate_check);
        holder.callRateText = (TextView) convertView.findViewById(R.id.call_rate);
        holder.smsRateText = (TextView)convertView.findViewById(R.id.sms_rate);
        //int
        holder.intCallButton = (ImageButton) convertView.findViewById(R.id.contact_int_call);
        holder.intCallRow = (LinearLayout) convertView.findViewById(R.id.contact_int_call_row);
        holder.intSmsButton = (ImageButton)convertView.findViewById(R.id.contact_int_sms);
        holder.intSmsRow = (LinearLayout)convertView.findViewById(R.id.contact_int_sms_row);
        //favs
        holder.addToFavButton = (ImageButton) convertView.findViewById(R.id.contact_add_to_fav);
        holder.addToFavRow = (LinearLayout) convertView.findViewById(R.id.contact_add_to_fav_row);
        
    }

    /**
     * Share mode only matters for numbers passing isVippieNumber; other numbers always get the
     * plain layout with the share row hidden. bindNumber and bindCheckRates then run for every
     * row. bindCheckRates runs last, so its visibility choice for the int rows and rate switchers
     * is the one that stands.
     */
    private void bindRow(RowHolder holder, ContactNumber item, View convertView) {
        SipContactsSync contactsSync = VippieApplication.getSipManager().getContactsSync();
        String ph = item.getUri().getUser();
        String number = SipContactsSync.normalizeNumber(ph);
        boolean isVippieNumber = contactsSync.isVippieNumber(number);
        if(isVippieNumber){
        	if(activity.isShareMode()){
        		// The share row is not hidden on this path. refreshRow, run later through the
        		// handler, shows it.
        		setShareClick(holder,convertView,number);
        	}else{
        		setViewVisible(false, holder.shareRow);
        		bindVoipRow(holder,item,convertView,contactsSync,number);
        	}
        }else{
        	bindNonVoipRow(holder,item,convertView);
        	setViewVisible(false, holder.shareRow);
        }
        bindNumber(holder, item);
    	bindCheckRates(holder, item);
    }
    
	private void setShareClick(RowHolder holder, View convertView, String number) {
		// RefreshHandler routes message 1, with the holder as obj, to refreshRow. Posting instead
		// of calling directly makes the refresh run after getView returns, so the later bind steps
		// cannot undo it.
		Message msg = handler.obtainMessage(1,holder);
		handler.sendMessage(msg);
		holder.shareImage.setOnClickListener(new ShareClickListener(this, number));
	}



	/**
	 * Starts MessagesActivity with the number as address and its mapped number as login. It uses
	 * the share pick mode and copies share data from the current intent, then finishes this
	 * activity.
	 */
	public void openSmsActivity(String number) {
		Intent intent = new Intent(activity, MessagesActivity.class);
		String vippieNum = SipContactsSync.create(context).getVippieNumber(number);
		MessagesActivity.setAddressExtra(intent, number);
		MessagesActivity.setLoginExtra(intent, vippieNum);
		ContactsActivity.setPickMode(ContactsPickMode.PICK_PHONE_NUMBER_FOR_SHARE, intent);
		ShareActionHelper.copyShareData(activity.getIntent(),intent);
		activity.startActivity(intent);
		activity.finish();
	}

	/**
	 * Binds the parts every row gets: the int call and SMS listeners, the rate views, and the
	 * number text. The text shows the raw user part, not the normalized one.
	 */
	public void bindNumber(RowHolder holder, ContactNumber item){
		bindIntCallListeners(holder,item);
    	bindIntSmsListeners(holder,item);
    	bindRates(holder, item);
    	holder.numberText.setText(item.getUri().getUser());
	}

	/**
	 * Numbers failing isVippieNumber get no free call, video or SMS buttons. updatePresence(false)
	 * does nothing.
	 */
	private void bindNonVoipRow(RowHolder holder, ContactNumber item, View convertView) {
		 holder.typeLabel.setText(phoneTypeLabel(item.getType()));
    	 updatePresence(false,holder,item);
    	 setSmsButtonsVisible(holder,false);
    	 convertView.setVisibility(View.VISIBLE);
	}

	private void bindVoipRow(RowHolder holder, ContactNumber item, View convertView, SipContactsSync contactsSync,String number) {
		 holder.typeLabel.setText(phoneTypeLabel(item.getType()));
		 // Video is disabled, not hidden, when isBbOs reports true. Rows are recycled, so the else
		 // branch has to re-enable it.
		 if(contactsSync.isBbOs(number)){
			 holder.freeVideoButton.setEnabled(false);
		 }else{
			 holder.freeVideoButton.setEnabled(true);
		 }
     	 bindClickListeners(holder, item);
     	 updatePresence(true,holder,item);
     	 setSmsButtonsVisible(holder,true);
     	 // Runs after setSmsButtonsVisible(true), so smsEnabled has the final say over the SMS
     	 // button.
     	 setViewVisible(smsEnabled, holder.freeSmsButton);
     	 convertView.setVisibility(View.VISIBLE);
	}

	/**
	 * Non-callable numbers lose both int rows, their buttons and both rate switchers.
	 */
	private void bindCheckRates(RowHolder holder, ContactNumber item) {
		boolean showRates = item.isCallable();
		setCallButtonsVisible(holder, showRates);
	}
    
	private void bindCallRate(RowHolder holder, final String number) {
    	// The rate text needs both the flag and a stored entry. Otherwise the switcher shows child
    	// 0 with a fresh listener: after a click but before a rate arrives, a rebind turns the
    	// switcher from child 1 back to child 0.
    	if (callRateChecked && ratesByNumber.containsKey(number) ) {
			holder.callRateSwitcher.setDisplayedChild(0);
			holder.callRateSwitcher.setVisibility(View.GONE);
			holder.callRateSwitcher.invalidate();
			// The rate field is appended as it is after "$".
			holder.callRateText.setText("$" + ((RateInfo)(ratesByNumber.get(number))).rate);
			holder.callRateText.setVisibility(View.VISIBLE);
			holder.callRateText.invalidate();
		} else {
			holder.callRateSwitcher.setDisplayedChild(0);
			holder.callRateSwitcher.setVisibility(View.VISIBLE);
			holder.callRateText.setVisibility(View.GONE);
			holder.callRateSwitcher.setOnClickListener(new CallRateClickListener(this,holder,number));
		}
    }
    
	/**
	 * Mirrors bindCallRate but reads the smsRate field and depends on smsRateChecked. Both methods
	 * read the same ratesByNumber entry.
	 */
	private void bindSmsRate(RowHolder holder, final String number) {
		if (smsRateChecked  && ratesByNumber.containsKey(number)) {
			holder.smsRateSwitcher.setDisplayedChild(0);
			holder.smsRateSwitcher.setVisibility(View.GONE);
			holder.smsRateSwitcher.invalidate();
			holder.smsRateText.setText("$" + ((RateInfo) (ratesByNumber.get(number))).smsRate);
			holder.smsRateText.setVisibility(View.VISIBLE);
			holder.smsRateText.invalidate();
		} else {
			holder.smsRateSwitcher.setDisplayedChild(0);
			holder.smsRateSwitcher.setVisibility(View.VISIBLE);
			holder.smsRateText.setVisibility(View.GONE);
			holder.smsRateSwitcher.invalidate();
			holder.smsRateSwitcher.setOnClickListener(new SmsRateClickListener(this,holder,number));
		}
	}
    
    /**
     * Null or empty numbers are ignored. The request uses the host and contact from the app
     * settings. Any exception from checkRate is logged and swallowed, and the debug line is logged
     * either way.
     */
    protected final void sendCheckRateMessage(String number) {
        if (number != null && number.length() != 0) {
            try {
                final AppSettings settings = VippieApplication.getSettings();
                rateSender.checkRate(settings.getHost(), settings.getContact(), number);
            } catch (Exception e) {
                Logger.logException(e);
            }
            Logger.debug("Checkrae message sent");
        }
    }

	/**
	 * Toggles both int rows, their buttons and both rate switchers together.
	 */
	private void setCallButtonsVisible(RowHolder holder, boolean visible) {
		setViewVisible(visible,holder.intCallRow);
    	setViewVisible(visible,holder.intSmsRow);
    	setViewVisible(visible,holder.intCallButton);
    	setViewVisible(visible,holder.intSmsButton);
    	setViewVisible(visible,holder.callRateSwitcher);
    	setViewVisible(visible,holder.smsRateSwitcher);
	}
    
    /**
     * Puts the URI under the "uri" extra, the same key ContactInputPanel.readPickedUri reads. It
     * sets RESULT_OK, then finishes the activity.
     */
    void returnUriResult(Uri uri) {
        Logger.info(String.format("Returning uri: %s", uri));
        Intent i = new Intent();
        i.putExtra("uri", uri);
        activity.setResult(Activity.RESULT_OK, i);
        activity.finish();
    }

    /**
     * Resolves the URI and adds the host for its user before returning it as the activity result.
     */
    protected void transferToVoip(SipUri uri) {
        SipUri uri2 = VippieApplication.withHostForUser(VippieApplication.resolveSipUri(uri));
        Logger.debug((new StringBuilder("ContactInfoActivity: transfer to voip: ")).append(uri2.toString()).toString());
        returnUriResult(uri2);
    }
    
	/**
	 * Besides the SMS row and button, this also toggles the free call row and button and the video
	 * button.
	 */
	private void setSmsButtonsVisible(RowHolder holder,boolean show) {
		setViewVisible(show, holder.freeSmsRow);
    	setViewVisible(show,holder.freeCallRow);
    	setViewVisible(show,holder.freeSmsButton);
    	setViewVisible(show,holder.freeCallButton);
    	setViewVisible(show,holder.freeVideoButton);
	}
	
	/**
	 * Used in pick mode and by refreshRow. It leaves the call rows untouched.
	 */
	protected void hideExtraRows(RowHolder holder) {
		setViewVisible(false, holder.freeSmsRow);
		setViewVisible(false, holder.intSmsRow);
		//favs row
		setViewVisible(false, holder.addToFavRow);
	}

	/**
	 * Switches a bound row to the share layout: it shows the share row and image and hides the
	 * extra rows, free buttons, int rows and rate switchers.
	 */
	public void refreshRow(RowHolder holder) {
    	setViewVisible(true, holder.shareRow);
    	setViewVisible(true,holder.shareImage);
    	hideExtraRows(holder);
    	setSmsButtonsVisible(holder,false);
    	setCallButtonsVisible(holder,false);
    	setSmsButtonsVisible(holder,false);
	}
	
	/**
	 * Null views are skipped. Hidden views use GONE rather than INVISIBLE, so they take no space
	 * in the row.
	 */
	private void setViewVisible(boolean visible, View view) {
    	if(view != null){
    		if(visible){
        		view.setVisibility(View.VISIBLE);
        	}else{
        		view.setVisibility(View.GONE);
        	}
    	}
    }

	/**
	 * One listener instance serves both the button and its row, so tapping either does the same
	 * thing.
	 */
	private void bindClickListeners(RowHolder holder, ContactNumber contactNumber) {
		holder.freeSmsButton.setVisibility(smsEnabled ? View.VISIBLE : View.GONE);
		
		View.OnClickListener callClickListener = callClickListener(contactNumber);
		holder.freeCallButton.setOnClickListener(callClickListener);
		holder.freeCallRow.setOnClickListener(callClickListener);
		holder.freeVideoButton.setOnClickListener(new VideoClickListener(this,contactNumber));

		View.OnClickListener smsClickListener = smsClickListener(contactNumber);
		holder.freeSmsButton.setOnClickListener(smsClickListener);
		holder.freeSmsRow.setOnClickListener(smsClickListener);
	}
	
	private View.OnClickListener smsClickListener(final ContactNumber contactNumber) {
		return new SmsClickListener(this, contactNumber);
	}
    
	private View.OnClickListener callClickListener(final ContactNumber item) {
		return new CallClickListener(this, item);
	}

	private void bindIntCallListeners(RowHolder holder, final ContactNumber contactNumber) {
		View.OnClickListener intCallClickListener = intCallClickListener(contactNumber);
		holder.intCallButton.setOnClickListener(intCallClickListener);
		holder.intCallRow.setOnClickListener(intCallClickListener);
	}
	
	private void bindIntSmsListeners(RowHolder holder, final ContactNumber contactNumber) {
		View.OnClickListener intSmsClickListener = intSmsClickListener(contactNumber);
		holder.intSmsButton.setOnClickListener(intSmsClickListener);
		holder.intSmsRow.setOnClickListener(intSmsClickListener);
	}

	private View.OnClickListener intSmsClickListener(final ContactNumber item) {
		return new IntSmsClickListener(this, item);
	}
	
	private View.OnClickListener intCallClickListener(final ContactNumber item) {
		return new IntCallClickListener(this, item);
	}
    
	/**
	 * Maps a ContactNumber type to a label resource: 3 gives phone_type_mobile, and any type
	 * outside 1 to 5 falls back to phone_type_other.
	 */
	private int phoneTypeLabel(int type) {
        switch (type) {
            case 1:
                return R.string.phone_type_sip_uri;
            case 2:
                return R.string.phone_type_home;
            case 3:
                return R.string.phone_type_mobile;
            case 4:
                return R.string.phone_type_work;
            case 5:
                return R.string.phone_type_xmpp;
        }
        return R.string.phone_type_other;
    }
    
	/**
	 * Check presence status for sipuri
	 * @param isVippieNumber number is a vippie number
	 * @param holder ui holder
	 * @param contactNumber existing contact number
	 */
    private void updatePresence(boolean isVippieNumber, RowHolder holder, ContactNumber contactNumber)
    {
    	// Only numbers passing isVippieNumber are looked up. The user part is normalized and
    	// mapped by getVippieNumber, then paired with the server found for it; the presence is
    	// then refreshed and its status logged.
    	if(isVippieNumber){
    		PresenceService presenceRegistry = VippieApplication.getSipManager().getPresenceService();
            SipContactsSync table = VippieApplication.getSipManager().getContactsSync();
            String string = contactNumber.getUri().getUser();
            if (string != null) {
            	string = table.getVippieNumber(SipContactsSync.normalizeNumber(string));
                SipUri sipuri = SipUri.create(string,
                		SipServersManager.findServerForNumber(string), "", "");
                if (sipuri != null) {
                    Presence presence = presenceRegistry.getPresenceFor(sipuri);
                    presence.refresh();
                    Logger.debug((new StringBuilder()).append("ContactInfoActivity: sipuri: ")
                    		.append(sipuri.toString()).append("presence status: ")
                    		.append(presence.getStatus()).toString());
                }
            }
    	}
    }

    /**
     * Stores a rate under its prefix with the first "int" removed. A RateInfo whose prefix is
     * "int4412" goes under "4412", the key bindRates looks up for that row. Null input is ignored,
     * and a later rate for the same key replaces the earlier one.
     */
    public void putRate(RateInfo rateInfo) {
		if(rateInfo != null){
			String prefix = rateInfo.prefix.replaceFirst("int", "");
			ratesByNumber.put(prefix, rateInfo);
		}
    }
    
    /**
     * Looks up rates by the normalized number, which matches the keys putRate produces.
     */
    private void bindRates(RowHolder holder,ContactNumber item) {
    	String dest = item.getUri().getUser();
    	final String normalized = SipContactsSync.normalizeNumber(dest);
    	bindCallRate(holder, normalized);
    	bindSmsRate(holder, normalized);
    }
    
    
}
