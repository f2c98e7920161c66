/*
 * Shows one contact in call-log, number-browsing or phone-number pick mode, depending on intent
 * extras. The screen can include a swipeable list of the contact's numbers, presence, avatar, an
 * invite prompt, call-log sections filtered to chosen entry ids, voicemail and action buttons. In
 * onCreate it reads the extras, looks up views, applies the panel bitmask and registers the avatar
 * listener. Each onResume reloads the contact, rebuilds content, registers the presence listener
 * and loads the call logs or voicemail, and onPause removes those listeners again. The current
 * page of the numbers flow picks the number that drives presence, invite and avatar. Listener
 * callbacks send messages (codes 4 to 7) or post runnables to the shared handler.
 */
package com.dalromex.dbtel.contacts;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalromex.dbtel.BaseActivity;
import com.dalromex.dbtel.R;
import com.dalromex.dbtel.VippieApplication;
import com.dalromex.dbtel.callslog.CallLogListAdapter;
import com.dalromex.dbtel.callslog.CallsLogRowAdapter;
import com.dalromex.dbtel.contacts.phonebook.ContactActionHandler;
import com.dalromex.dbtel.contacts.phonebook.ContactHandlerFactory;
import com.dalromex.dbtel.features.avatar.AvatarListener;
import com.dalromex.dbtel.features.checkrate.RateChecker;
import com.dalromex.dbtel.features.checkrate.RateInfo;
import com.dalromex.dbtel.features.checkrate.RateListener;
import com.dalromex.dbtel.features.tellfriend.TellFriendMessages;
import com.dalromex.dbtel.features.voicemail.VoicemailList;
import com.dalromex.dbtel.features.voicemail.VoicemailListAdapter;
import com.dalromex.dbtel.sip.SipContactsSync;
import com.dalromex.dbtel.sip.SipEventListener;
import com.dalromex.dbtel.sip.SipServersManager;
import com.dalromex.dbtel.util.StringUtils;
import com.dalromex.dbtel.widget.LinearListView;
import com.dalromex.dbtel.widget.viewflow.CircleFlowIndicator;
import com.dalromex.dbtel.widget.viewflow.ViewFlow;
import com.jalvatra.calllog.CallLogEntry;
import com.jalvatra.calllog.CallLogListener;
import com.jalvatra.calllog.CallLogStore;
import com.jalvatra.contacts.Contact;
import com.jalvatra.contacts.ContactNumber;
import com.jalvatra.sip.SipClient;
import com.jalvatra.sip.SipEventCallback;
import com.jalvatra.sip.Presence;
import com.jalvatra.sip.SipUri;
import com.jalvatra.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity for displaying contact information
 */
public class ContactInfoActivity extends BaseActivity implements
        View.OnTouchListener, RateListener, SipEventListener, CallLogListener,
        SipEventCallback {

    /**
     * Shown only when the current number is callable and is not counted as an app user; see
     * updateInviteVisibility.
     */
    private LinearLayout inviteSection;
    private LinearLayout presenceTextSection;
    private TextView presenceStatusText;

    /**
     * Read from the intent in initViews. When set, the numbers flow is hidden, the call-log
     * sections and action row are used, and the show button replaces the edit button.
     */
    private boolean showCallLog;
    /**
     * Read only when showCallLog is set. filterCallLogs keeps just the store entries whose id
     * appears in this array.
     */
    private long[] callLogIds;
    /**
     * Key for call-log store queries. An "int" prefix selects the chat/dial buttons instead of the
     * sms/audio/video buttons, and also affects the invite decision.
     */
    private String callLogLogin;
    private String callLogDisplayName;
    private boolean showVoicemail;

    private LinearLayout callLogSection;
    private ContactActionHandler phonePicker;
    /**
     * Checked by handleBack: while true, Back shows the numbers list again instead of closing;
     * showNumbersList clears it.
     */
    private boolean numbersHidden;

    /**
     * Obtained anew in every loadContact and removed as a rate listener in onPause.
     */
    private RateChecker checkrateHandler;
    Context context;
    Contact contact;
    ImageView avatarImage;
    FrameLayout avatarSection;
    ImageView avatarStatusIcon;// will contain status icon from vippie presence
                               // mechanism
    private TextView titleLabel;
    private CircleFlowIndicator flowIndicator;
    private ViewFlow numbersList;
    /**
     * Rebuilt by setupNumbersFlow on each refreshContent, even in call-log mode, so onRateReceived
     * and onPause can always use it.
     */
    ContactInfoAdapter numbersAdapter;

    private CallLogListAdapter incomingAdapter;
    private CallLogListAdapter outgoingAdapter;

    private ImageButton editCallLogButton;
    private ImageButton editButton;
    private ImageButton addButton;
    private ImageButton showButton;

    private TextView inviteText;
    private ImageButton inviteButton;

    /**
     * Assigned in setupCallLogStore during refreshContent; onResume runs refreshContent before
     * loadCallLogs, which depends on this field being set.
     */
    CallLogStore callLogManager;

    private CallLogEntry[] incomingEntries;
    private CallLogEntry[] outgoingEntries;
    private LinearListView outgoingList;
    private LinearListView incomingList;
    private LinearListView voicemailList;
    private LinearLayout actionsRow;
    private LinearLayout callLogSectionIncoming;
    private LinearLayout callLogSectionOutgoing;

    /**
     * Bitmask of visible panels; the default has every bit set, so all panels show when no
     * "panels" extra is given.
     */
    private int panels = Integer.MAX_VALUE;
    /**
     * Cleared at the start of loadContact; when true, handleBack closes the activity instead of
     * returning to the numbers list.
     */
    private boolean loadPending;


    private static final int[] navButtonIds = {R.id.btn_left, R.id.btn_right};

    /**
     * Modify Intent holding contents of this Activity
     *
     * @param panelsMask a mask specifying what panels should be visible.
     */
    public static void putPanels(Intent intent, int panelsMask) {
        // The key must match the one read in readPanelsExtra.
        intent.putExtra("panels", panelsMask);
    }

    private void readPanelsExtra(Intent intent) {
        // Without the extra, panels becomes Integer.MAX_VALUE and every panel stays visible.
        panels = intent.getIntExtra("panels", Integer.MAX_VALUE);
    }

    boolean ready = false;
    /**
     * Replaced in onCreate by the mode carried in the launching intent.
     */
    protected ContactsPickMode pickMode = ContactsPickMode.NORMAL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android only accepts window features before content is set, so this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The layout must be in place before initViews, because every findViewById there searches
        // it.
        setContentView(getLayoutId());
        pickMode = ContactsPickMode.fromIntent(getIntent());
        context = this;
        initViews();
        // The mask has to be read before applyPanelVisibility; otherwise the all-bits default
        // would show every panel.
        readPanelsExtra(this.getIntent());
        applyPanelVisibility();
        // Avatar listener added here once per instance; it is removed in onPause and again in
        // onDestroy.
        registerListener();
    }

    /**
     * Subclasses may return another layout, but it must hold the ids looked up in initViews, since
     * some of those views are used right away (inviteText.setText).
     */
    protected int getLayoutId() {
        return R.layout.contact_info;
    }

    public boolean isTransferMode() {
        // Transfer mode only; isPickMode also covers the add mode.
        return pickMode == ContactsPickMode.PICK_PHONE_NUMBER_FOR_TRANSFER;
    }

    public boolean isShareMode() {
        return pickMode == ContactsPickMode.PICK_PHONE_NUMBER_FOR_SHARE;
    }

    /**
     * Share mode is not included. In pick mode setupButtons leaves every button untouched.
     */
    public boolean isPickMode() {
        return pickMode == ContactsPickMode.PICK_PHONE_NUMBER_FOR_TRANSFER
                || pickMode == ContactsPickMode.PICK_PHONE_NUMBER_FOR_ADD;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // loadContact must come first: refreshContent does nothing while contact is null.
        loadContact();

        refreshContent();

        try {
            // Paired with the removal in onPause, so the activity only receives presence changes
            // while in the foreground.
            VippieApplication.getSipManager().getPresenceService().addPresenceListener(this);// register
                                                                     // listener
            if (showCallLog) {
                // Only call-log mode loads entries; otherwise the whole call-log section is
                // hidden.
                loadCallLogs();
                callLogSection.setVisibility(View.VISIBLE);
            } else {
                callLogSection.setVisibility(View.GONE);
            }

            if (showVoicemail) {
                loadVoicemail();
            }

        } catch (Exception e) {
            // Any failure while registering or loading closes the screen instead of leaving it
            // half filled.
            Logger.error("Contact info activity: problem loading sth", e);
            finish();
        }

    }

    @Override
    protected void onPause() {
        // Undoes the rate, avatar, presence and call-log registrations; each is null-checked or
        // mode-checked because loadContact or refreshContent may have returned before making it.
        if (checkrateHandler != null)
            checkrateHandler.removeListener(this);
        if (avatarListener != null) {
            VippieApplication.getInstance().getAvatarManager().removeListener(avatarListener);
        }
        VippieApplication.getSipManager().getPresenceService().removePresenceListener(this);
        if (numbersAdapter != null)
            numbersAdapter.resetRateFlags();
        // The call-log listener is only added in call-log mode (setupCallLogStore), so it is only
        // removed then.
        if (showCallLog && callLogManager != null)
            callLogManager.removeListener(this);
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        unregisterListener();
        // Stops the photo loader created with this activity so it does not work on behalf of a
        // destroyed screen.
        avatarLoader.cancel();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // On success, request 0 takes the contact just created in the cache, and request 4 (from
        // startPhoneLookup) hands the result to the phone picker. Case 4 continues into default,
        // which only breaks. Any successful result then reloads and redraws.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    // loadContact below may still replace this contact when the intent carries a
                    // valid id.
                    contact = VippieApplication.getContactsCache().getNewContact();
                    break;
                case 4:
                    if (phonePicker != null)
                        phonePicker.handleResult(this, resultCode, intent);
                default:
                    break;
            }
            loadContact();
            refreshContent();
        } else {
            // A cancelled request 0 closes the activity; other cancelled requests leave the screen
            // as it is.
            if (requestCode == 0) {
                finish();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Starts true so the CALL key is reported as handled without reaching the base class.
        boolean processed = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_CALL:
                // avoid processing by super method
                break;
            case KeyEvent.KEYCODE_BACK:
                // Back does not go to the base class; handleBack decides between returning to the
                // numbers list and finishing.
                handleBack();
                break;
            default:
                processed = super.onKeyDown(keyCode, event);
        }

        return processed;
    }

    void startEditContact() {
        // An id of -1 marks a contact that is not stored, so it cannot be edited. Request code 3
        // has no case of its own, but a successful result still reloads the contact.
        if (contact != null && contact.getId() != -1) {
            Intent intent = VippieApplication.getContactsCache().getContactIntent(contact);
            startActivityForResult(intent, 3);
        }
    }

    protected void openContactInfo(Contact contact) {
        Intent intent = new Intent(this, ContactInfoActivity.class);
        // The new instance finds its contact through this id extra in loadContact.
        intent.putExtra("EXTRA_CONTACT_ID", contact.getId());
        startActivity(intent);
    }

    private void initViews() {

        // The three call-log extras are read only in call-log mode; otherwise those fields stay
        // null.
        showCallLog = getIntent().getBooleanExtra("extra_show_call_log", false);

        if (showCallLog) {
            callLogIds = getIntent().getLongArrayExtra("extra_call_log_ids");
            callLogLogin = getIntent().getStringExtra(
                    "extra_call_log_login");
            callLogDisplayName = getIntent().getStringExtra(
                    "extra_call_log_displayname");
        }

        // Read independently of the call-log flag, so voicemail can appear in either mode.
        showVoicemail = getIntent().getBooleanExtra(
                "extra_show_voicemail", false);

        avatarImage = (ImageView) findViewById(R.id.avatar_image);
        avatarSection = (FrameLayout) findViewById(R.id.contact_info_avatar_section);
        avatarStatusIcon = (ImageView) findViewById(R.id.avatar_status_icon);

        titleLabel = (TextView) findViewById(R.id.title_label);
        flowIndicator = (CircleFlowIndicator) findViewById(R.id.contact_viewflowindic);
        numbersList = (ViewFlow) findViewById(R.id.contact_numbers_list);
        
        inviteButton = (ImageButton) findViewById(R.id.contact_info_invite_btn);
        inviteText = (TextView) findViewById(R.id.contact_info_invite_text);
        inviteSection = (LinearLayout) findViewById(R.id.contact_info_invite_section);
        actionsRow = (LinearLayout) findViewById(R.id.actions_row);

        // The app name is inserted into the localized invite text as its format argument.
        String inviteToVippie = String.format(getString(R.string.contact_invite_to_vippie), getString(R.string.app_name));
        inviteText.setText(inviteToVippie);

        presenceTextSection = (LinearLayout) findViewById(R.id.contact_info_presence_text_section);

        presenceStatusText = (TextView) findViewById(R.id.contact_info_status);

        incomingList = (LinearListView) findViewById(R.id.contact_callog_incoming);
        outgoingList = (LinearListView) findViewById(R.id.contact_callog_outgoing);
        voicemailList = (LinearListView) findViewById(R.id.contact_voicemail);

        callLogSection = (LinearLayout) findViewById(R.id.contacts_call_log_section);
        
        callLogSectionIncoming = (LinearLayout) findViewById(R.id.contacts_call_log_section_incoming);
        callLogSectionOutgoing = (LinearLayout) findViewById(R.id.contacts_call_log_section_outgoing);

        
        editButton = (ImageButton) findViewById(R.id.contact_edit);
        editCallLogButton = (ImageButton) findViewById(R.id.edit_calllog);
        addButton = (ImageButton) findViewById(R.id.contact_add);
        showButton = (ImageButton) findViewById(R.id.contact_show);


    }

    /**
     * Set visibility of sections and outer panels based on current set of flags
     * stored in 'panels'
     */
    private void applyPanelVisibility() {
        Logger.info("ContactInfoActivity setting panels visibility: " + panels);
        // Each row pairs a mask bit with a view id. For example, panels = 6 (2|4) shows the invite
        // section and incoming section and hides the outgoing section, native numbers, voicemail
        // and bottom bar. The invite and call-log sections are set again later by setInviteVisible
        // and updateIncomingSection/updateOutgoingSection, which can override this.
        int[][] panelIds = { { 2, R.id.contact_info_invite_section },
                { 4, R.id.contacts_call_log_section_incoming},
                { 8, R.id.contacts_call_log_section_outgoing},
                { 32, R.id.panel_native_numbers },
                { 64, R.id.panel_voicemail },
                {256, R.id.panel_bottom_bar}};

        for (int i = 0; i < panelIds.length; i++) {
            View panel = findViewById(panelIds[i][1]);
            // Layouts that lack a panel are allowed; its bit is simply ignored.
            if (panel != null) {
                panel.setVisibility((panels & panelIds[i][0]) != 0 ? View.VISIBLE
                        : View.GONE);
            }
        }
    }

    public boolean hasPanel(int panelId) {
        // Same bit test as applyPanelVisibility, e.g. hasPanel(64) is true for the default mask.
        return (panels & panelId) != 0;
    }

    private void loadContact() {
        loadPending = false;
        boolean loadByDisplayName = false;

        // A negative or missing id falls back to looking the contact up by the call-log display
        // name.
        long contactID = getContactIdExtra();
        if (contactID < 0) {
            loadByDisplayName = true;
        }

        if (loadByDisplayName) {
            contactID = getContactIdByDisplayName();
        }

        // With no valid id, contact keeps whatever it held before, such as the one set in
        // onActivityResult.
        if (isValidId(contactID)) {
            contact = VippieApplication.getContactsCache().findContactById(contactID,
                    true);
        }

        // With no stored contact, a temporary one is built from the number extra, using it as both
        // name and number. Without that extra the method returns early, so buttons and the rate
        // listener are not set up.
        if (contact == null || contact.getId() < 0) {
            String nonContactNumber = getIntent().getStringExtra("EXTRA_NOT_A_CONTACT_NUMBER");
            if (nonContactNumber == null)
                    return;

            contact = new Contact(nonContactNumber, nonContactNumber);
        }

        // finish() does not stop this method, so the setup below still runs for a contact with no
        // numbers.
        if (contact.getNumberCount() == 0) {
            finish();
        }

        setupButtons();

        checkrateHandler = VippieApplication.getFeatures().getCalls();
        if (checkrateHandler != null) {

            // Added on every loadContact and removed in onPause, so rates only arrive while the
            // screen is in the foreground.
            checkrateHandler.addListener(this);

        } else
            Logger.warn("Dialpad: problem obtaining checkrateHandler");

    }

    private long getContactIdExtra() {
        long contactID = getIntent().getLongExtra("EXTRA_CONTACT_ID", -1);
        return contactID;
    }

    private long getContactIdByDisplayName() {
        // The display name is used as the number to search for; an absent one becomes an empty
        // search.
        String displayName = getIntent().getStringExtra("extra_call_log_displayname");
        if (displayName == null)
            displayName = "";

        Contact c = VippieApplication.getContactsCache().findContactByNumber(displayName, true);
        return c.getId();
    }

    private boolean isValidId(long contactID) {
        return contactID >= 0;
    }

    /**
     * Decides from the intent extras, not from the loaded contact. A contact built from
     * EXTRA_NOT_A_CONTACT_NUMBER therefore gets the add button.
     */
    private boolean hasContactId() {
        long contactID = resolveContactId();
        return isValidId(contactID);
    }

    private long resolveContactId() {
        long contactID = getContactIdExtra();
        if (contactID < 0) {
            return getContactIdByDisplayName();
        }
        else {
            return contactID;
        }
    }

    /**
     * Outside pick mode, a stored contact gets the show button in call-log mode or the edit button
     * otherwise, and an unstored one gets only the add button. The call-log edit button listener
     * is set in every non-pick case.
     */
    private void setupButtons() {
        if (!isPickMode()) {
            if (hasContactId()) {
                addButton.setVisibility(View.GONE);
        
                if (showCallLog) {
                    editButton.setVisibility(View.GONE);
                    showButton.setVisibility(View.VISIBLE);
                    showButton.setOnClickListener(new ContactInfoActionListener(this));
                }
                else {
                    showButton.setVisibility(View.GONE);
                    editButton.setVisibility(View.VISIBLE);
    
                    editButton.setOnClickListener(new ContactInfoClickListener(this));
                }
            }
            else {
                editButton.setVisibility(View.GONE);
                showButton.setVisibility(View.GONE);
                addButton.setVisibility(View.VISIBLE);
                addButton.setOnClickListener(new ContactInfoSaveListener(this));
            }
            editCallLogButton.setOnClickListener(new ContactInfoRefreshListener(this));
        }
    }

    void startPhoneLookup(String phone) {
        if (phone != null) {
            // Wraps the single number in a temporary record for the action handler. The record
            // gets 6 when isAlphaName holds for the number and 3 otherwise. Request code 4 brings
            // the result back to onActivityResult.
            ContactRecord fake = new ContactRecord();
            ContactRecord.addNumberTo(
                    fake,
                    phone,
                    (SipContactsSync.isAlphaName(phone) ? 6
                            : 3));
            phonePicker = ContactHandlerFactory.createHandler(fake);

            phonePicker.showOptions(this, 4);
        }
    }

    private void setupFlowListener() {
        // Page switches of the numbers flow change the current number used for presence, invite
        // and avatar.
        numbersList
                .setOnViewSwitchListener(new ContactInfoPageChangeListener(this));

    }

    private void sendTellFriend(String phone) {
        TellFriendMessages tellFriendMessages = new TellFriendMessages(this);
        tellFriendMessages.sendSms(phone);
    }

    private void updateInviteVisibility() {
        SipContactsSync syncedContacts = VippieApplication.getInstance().getSipContactsSync();

        // The number is normalized first so it can be matched against synced app users.
        String normalizedCurrentNumber = SipContactsSync
                .normalizeNumber(getCurrentPhoneNumber());
        // Counts as a friend if the number belongs to an app user, or if callLogLogin is set and
        // lacks the "int" prefix. For example, "int42" does not count, and a null login does not
        // count.
        boolean isFriend = syncedContacts
                .isVippieNumber(normalizedCurrentNumber) || isNotInternalLogin(syncedContacts);

        ContactNumber currentEntry = getCurrentPhoneEntry();
        boolean callableNumber = false;
        if (currentEntry != null)
            callableNumber = currentEntry.isCallable();
        // Shown only for non-friends whose current entry is callable; without a current entry,
        // callableNumber stays false and the section is hidden.
        setInviteVisible(!isFriend && callableNumber);
    }

    private boolean isNotInternalLogin(SipContactsSync syncedContacts) {
        return callLogLogin != null && !callLogLogin.startsWith("int") ;
    }

    private void setInviteVisible(boolean visible) {
        if (visible) {
            inviteSection.setVisibility(View.VISIBLE);
            // One listener is attached to both the button and the section, so tapping anywhere in
            // the section starts the invite.
            View.OnClickListener listener = createInviteClickListener();
            inviteButton.setOnClickListener(listener);
            inviteSection.setOnClickListener(listener);
        } else
            inviteSection.setVisibility(View.GONE);
    }

    private View.OnClickListener createInviteClickListener() {
        return new ContactInfoButtonListener(this);
    }

    final void shareCurrentNumber() {
        // Sends the tell-a-friend SMS to whichever number the flow currently shows.
        sendTellFriend(getCurrentPhoneNumber());

    }

    private void notifyContactChanged() {
        // Code 6 marks a contact change for the handler.
        handler.sendEmptyMessage(6);
    }

    private void setPresenceVisible(boolean visible) {
        if (visible) {
            presenceStatusText.setVisibility(View.VISIBLE);
            avatarStatusIcon.setVisibility(View.VISIBLE);
            presenceTextSection.setVisibility(View.VISIBLE);
        } else {
            // The texts use INVISIBLE so they keep their space in the layout, while the status
            // icon is removed completely.
            presenceStatusText.setVisibility(View.INVISIBLE);
            avatarStatusIcon.setVisibility(View.GONE);
            presenceTextSection.setVisibility(View.INVISIBLE);
        }
    }

    final void refreshPresenceText() {
        // Presence is looked up by the normalized form of the current number.
        String number = SipContactsSync.normalizeNumber(getCurrentPhoneNumber());
        showPresenceText(number);
    }
    private String getCurrentPhoneNumber() {
        String number = "";
        if (numbersList != null) {
            // The flow's current index selects the number. An index at or past the list size
            // yields "", and so does a missing flow.
            int i = numbersList.getmCurrentAdapterIndex();
            if (i < contact.getNumbers().size())
                number = ((ContactNumber) contact.getNumbers().get(i)).getUri().getUserName();
        }

        return number;
    }

    private ContactNumber getCurrentPhoneEntry() {
        ContactNumber cn = null;
        if (numbersList != null) {
            int i = numbersList.getmCurrentAdapterIndex();
            // Same index rule as getCurrentPhoneNumber, but it returns the entry itself, or null.
            if (i < contact.getNumbers().size())
                cn = (ContactNumber) contact.getNumbers().get(i);
        }

        return cn;
    }

    private void showPresenceText(String normalizedNumber) {
        if (normalizedNumber != null) {
            SipClient sipClient = VippieApplication.getInstance()
                    .getSipClient();
            SipContactsSync syncedContacts = VippieApplication.getInstance()
                .getSipContactsSync();
            // Only app users get presence. Other numbers hide the presence views, and a null URI
            // leaves the section visible with its old text.
            if (syncedContacts.isVippieNumber(normalizedNumber)) {
                setPresenceVisible(true);
                String login = syncedContacts.getVippieNumber(normalizedNumber);
                
                SipUri sipUri = SipUri.create(login,SipServersManager.findServerForNumber(login), "", "");
                if (sipUri != null) {
                    Presence presence = VippieApplication.getSipManager().getPresenceService().getPresenceFor(sipUri);
                    String status = presence.getStatusText();
                    setPresenceText(status);
                }

            } else {
                setPresenceVisible(false);
            }
        }

    }

    private void setPresenceText(String status) {
        // A null or "?" status keeps the previously shown text.
        if (status != null && !status.equals("?"))
            presenceStatusText.setText(status);
    }

    private void refreshPresenceHandler() {
        String number = SipContactsSync
                .normalizeNumber(getCurrentPhoneNumber());
        // Unlike refreshPresenceText, this path sends the presence values to the handler instead
        // of setting text directly.
        requestPresenceUpdates(number);
    }

    private void requestPresenceUpdates(String normalizedNumber) {
        if (normalizedNumber != null) {
            SipClient sipClient = VippieApplication.getInstance().getSipClient();
            SipContactsSync syncedContacts = VippieApplication.getInstance()
                    .getSipContactsSync();
            if (syncedContacts.isVippieNumber(normalizedNumber)) {
                setPresenceVisible(true);
                Logger.info("ContactInfoActivity: setSipPresence of "
                        + normalizedNumber);
                String login = syncedContacts.getVippieNumber(normalizedNumber);
                
                SipUri sipUri = SipUri.create(login,SipServersManager.findServerForNumber(login), "", "");
                if (sipUri != null) {
                    Presence presence = VippieApplication.getSipManager().getPresenceService().getPresenceFor(sipUri);
                    Logger.debug("ContactInfoActivity: sipuri: "
                            + sipUri.toString() + "presence status: "
                            + presence.getStatus());
                    // The icon resource travels in arg1 of message code 4 and the status value in
                    // arg1 of code 5, so the handler applies both updates.
                    int presenceValue = presence.getIconResource();
                    int status = presence.getStatus();

                    Message msgPresence = handler.obtainMessage(
                            4, presenceValue,
                            0);
                    handler.sendMessage(msgPresence);
                    Message msgStatus = handler.obtainMessage(
                            5, status, 0);
                    handler.sendMessage(msgStatus);
                }

            } else {
                setPresenceVisible(false);
            }
        }

    }

    private void notifyPresenceChanged() {
        // Code 7 marks a presence change for the handler.
        handler.sendEmptyMessage(7);
    }

    private void showNumbersList() {
        numbersList.setVisibility(View.VISIBLE);
        // Clearing the flag makes the next Back close the activity.
        numbersHidden = false;
    }

    // which: 0 = incoming section, 1 = outgoing section
    private void setCallLogSectionVisible(int which, boolean visible) {

        // which 0 is the incoming section and 1 the outgoing; any other value changes nothing.
        switch (which) {
        case 0:
            if (visible) {
                callLogSectionIncoming.setVisibility(View.VISIBLE);
            } else {
                callLogSectionIncoming.setVisibility(View.GONE);
            }
            break;
        case 1:
            if (visible) {
                callLogSectionOutgoing.setVisibility(View.VISIBLE);
            } else {
                callLogSectionOutgoing.setVisibility(View.GONE);
            }
            break;
        }

    }

    private void updateIncomingSection() {
        // filterCallLogs returns null when no entry matches, so an empty filtered result hides the
        // section.
        if (incomingEntries != null) {

            setCallLogSectionVisible(0, true);
        } else {
            setCallLogSectionVisible(0, false);
        }

    }

    private void updateOutgoingSection() {
        if (outgoingEntries != null) {
            setCallLogSectionVisible(1, true);

        } else {
            setCallLogSectionVisible(1, false);
        }

    }

    private void setVoicemailVisible(boolean visible) {
        if (visible) {
            voicemailList.setVisibility(View.VISIBLE);
        } else {
            voicemailList.setVisibility(View.GONE);
        }

    }

    private void updateVoicemailSection() {
        if (voicemailList != null) {

            setVoicemailVisible(true);
        } else {
            setVoicemailVisible(false);
        }

    }

    View.OnClickListener createCallLogClickListener(CallLogEntry entry,
            CallLogStore manager) {
        // Each call-log row gets a listener bound to its own entry and the store it came from.
        return new ContactInfoRemoveListener(this, manager, entry);
    }

    private void loadCallLogs() {
        if (contact != null) {
            Logger.debug("ContactInfoActivity: loading callLog");
            editCallLogButton.setVisibility(View.VISIBLE);
            // Incoming takes the grouped entries and outgoing takes the latest entries, both
            // queried by callLogLogin. Both adapters are created before the null checks, so
            // onChanged can call setCalls on them later.
            incomingAdapter = new ContactInfoCallLogAdapter(this, this);

            SipContactsSync syncedContacts = VippieApplication.getInstance()
                    .getSipContactsSync();
            String findEmail = callLogLogin;
            Logger.debug("Contact info get logs for: " + findEmail);
            incomingEntries = callLogManager.getGroupedEntries(findEmail);
            
            if (incomingEntries != null) {
                // Only entries whose ids arrived in the intent are kept.
                incomingEntries = filterCallLogs(incomingEntries);
                incomingAdapter
                        .setCalls(incomingEntries);
                incomingList.setAdapter(incomingAdapter);
            }

            outgoingAdapter = new ContactInfoAdapter2(this, this);
            outgoingEntries = callLogManager.getLatestEntries(findEmail);
            Logger.debug("ContactInfoActivity: fetch outgoing mCallLog for: "
                    + findEmail);

            if (outgoingEntries != null) {
                outgoingEntries = filterCallLogs(outgoingEntries);
                outgoingAdapter
                        .setCalls(outgoingEntries);
                outgoingList.setAdapter(outgoingAdapter);
            }

        }

        updateIncomingSection();
        updateOutgoingSection();

    }

    private CallLogEntry[] filterCallLogs(CallLogEntry[] entries) {
        // temp is sized by the number of wanted ids, and matches are then copied into an array of
        // exactly selectedCount. For example, entries with ids 5, 7, 9 and callLogIds {7, 9} give
        // [7, 9]. Empty input or no match returns null, not an empty array.
        CallLogEntry[] temp = new CallLogEntry[callLogIds.length];
        int selectedCount = 0;

        if (entries.length > 0) {

            for (int i = 0; i < entries.length; i++) {
                if (isInCallLogIds(entries[i].getId())) {
                    temp[selectedCount] = entries[i];
                    selectedCount++;
                }
            }

            if (selectedCount > 0) {
                CallLogEntry[] result = new CallLogEntry[selectedCount];

                for (int i = 0; i < selectedCount; i++) {
                    result[i] = temp[i];
                }

                return result;
            }
        }

        return null;

    }

    private boolean isInCallLogIds(Long logEntryID) {
        boolean result = false;
        for (int i = 0; i < callLogIds.length; i++) {
            // logEntryID is unboxed, so the ids are compared as numbers rather than as Long
            // objects.
            if (callLogIds[i] == logEntryID) {
                result = true;
                break;
            }
        }

        return result;
    }

    /**
     * Voicemails are filtered by the contact's first number that belongs to an app user.
     */
    private void loadVoicemail() {
        if (contact != null) {
            Logger.debug("ContactInfoActivity: loading Voicemail");

            SipContactsSync syncedContacts = VippieApplication.getInstance()
                .getSipContactsSync();
            List numbers = contact.getNumbers();
            String findEmail = syncedContacts.findFirstVippieNumber(numbers);

            ArrayList mails = new ArrayList();

            mails = VoicemailList.filterByEmail(findEmail);

            // Rows use the voicemail row layout and a VoicemailListener tied to this activity.
            voicemailList.setAdapter(new VoicemailListAdapter(this,
                    R.layout.voicemail_list_row, mails, new VoicemailListener(
                            this)));

        }
        updateVoicemailSection();
    }

    private void refreshContent() {
        // Order matters: setupNumbersFlow attaches the adapter before loadAvatar and refreshAll
        // read the current index, and setupCallLogStore sets callLogManager before onResume calls
        // loadCallLogs.
        if (contact != null) {
            titleLabel.setText(contact.getName());
            setupFreeActions(showCallLog);
            setupNumbersFlow(showCallLog);

            loadAvatar();
            refreshAll();
            setupCallLogStore(showCallLog);
            setupFlowListener();
        }

    }

    private void setupCallLogStore(
            boolean registerListener) {
        callLogManager = VippieApplication.getCallsLog();
        if (registerListener) {
            // Runs on each refreshContent in call-log mode; the matching removal is in onPause.
            callLogManager.addListener(this);
        }
    }

    private void setupFreeActions(boolean visible) {
        // The action row needs both login and display name. An "int" prefix picks the chat/dial
        // pair, and any other login picks sms/audio/video.
        if (visible && callLogLogin !=null && callLogDisplayName != null) {
            actionsRow.setVisibility(View.VISIBLE);
    
            if(callLogLogin.startsWith("int")){
                setupIntActionButtons((ImageButton) findViewById(R.id.int_sms),
                        (ImageButton) findViewById(R.id.int_call),
                        callLogLogin,
                        callLogDisplayName);
            }
            else{
                setupFreeActionButtons((ImageButton) findViewById(R.id.freesms),
                        (ImageButton) findViewById(R.id.freecall),
                        (ImageButton) findViewById(R.id.freevid),
                        callLogLogin,
                        callLogDisplayName);
            }
            
        } else {
            actionsRow.setVisibility(View.GONE);
        }
    }

    private void setupFreeActionButtons(ImageButton smsButton,
            ImageButton audioButton, ImageButton videoButton, String login, String displayName) {
        // All three buttons are wired only when both strings are non-empty; otherwise their
        // visibility is left as the layout sets it.
        if (!StringUtils.isEmpty(login) && !StringUtils.isEmpty(displayName)) {
            smsButton.setOnClickListener(new CallListener(this, login, displayName));
            smsButton.setVisibility(View.VISIBLE);

            audioButton.setOnClickListener(new AudioCallListener(this, login, displayName));

            audioButton.setVisibility(View.VISIBLE);

            videoButton.setOnClickListener(new VideoCallListener(this, login, displayName));
            videoButton.setVisibility(View.VISIBLE);
        }

    }
    
    private void setupIntActionButtons(ImageButton chatButton,
            ImageButton dialButton, String login, String displayname) {
         // Only the login is required here; the display name may be empty.
         if (!StringUtils.isEmpty(login)) {
             chatButton.setOnClickListener(new ChatListener(this, login, displayname));
             chatButton.setVisibility(View.VISIBLE);

             dialButton.setOnClickListener(new DialListener(this, login, displayname));
             dialButton.setVisibility(View.VISIBLE);
         }
    }

    private void setupNumbersFlow(boolean visible) {
        // Built in both modes, so rate updates and onPause can use it even when the flow is
        // hidden.
        numbersAdapter = new ContactInfoAdapter(this, contact.getNumbers());
        if (!visible) {
            Logger.warn("ContactInfoActivity: contact has "
                    + contact.getNumbers().size());

            numbersList.setAdapter(numbersAdapter);
            numbersList.setFlowIndicator(flowIndicator);
        } else {// call log showed, hide numbers
            // In call-log mode the flow gets no adapter, and its indicator is hidden along with
            // it.
            numbersList.setVisibility(View.GONE);
            flowIndicator.setVisibility(View.GONE);

        }
    }

    final void refreshAll() {
        // Invite visibility first, then presence messages to the handler, then the status text
        // directly.
        updateInviteVisibility();
        refreshPresenceHandler();
        refreshPresenceText();
    }

    final void onAvatarUpdated(String login) {
        // Reloads only when the updated login is the app login of the number currently shown;
        // avatars of other numbers are ignored.
        SipContactsSync syncedContacts = SipContactsSync
                .create(context);
        ContactNumber cn = getCurrentPhoneEntry();
        if (cn != null){ 
            String login1 = cn.getUri().getUserName();
            if (login.equals(syncedContacts.getVippieNumber(login1))) {
            	Logger.debug("ContactInfoActivity: new avatar is matching, loading for login: "+login);
                loadAvatar();
            }
        }
    }

    /*************************************** AVATAR PART *******************************************/
    private final ContactPhotoLoader avatarLoader = new ContactPhotoLoader(this);

    final void loadAvatar() {

        ContactNumber cn = getCurrentPhoneEntry();

        if (cn != null) {
            Logger.info("ContactInfoActivity load avatar for phone: " + cn.getUri());
            // The cache returns the photo for the current number, with avatarLoader passed along.
            // The bitmap is then applied through a ContactPhotoUpdater posted to handler.
            final Bitmap bitmap = VippieApplication.getContactsCache().getNumberPhoto(cn, avatarLoader);
            handler.post(new ContactPhotoUpdater(this, bitmap));
        }

    }

    /**
     * Generate view's onClickListener
     */
    final View.OnClickListener createAvatarClickListener() {
        // Each call returns a new listener bound to this activity.
        return new AvatarClickListener2(this);
    }

    private AvatarListener avatarListener;

    private void registerListener() {
        // Created once in onCreate; onPause and onDestroy both remove this same instance.
        avatarListener = new AvatarDownloadListener(this);
        VippieApplication.getInstance().getAvatarManager().addListener(avatarListener);
    }

    private void unregisterListener() {
        VippieApplication.getInstance().getAvatarManager()
                .removeListener(avatarListener);
    }

    /**************************** AVATAR PART END ***************************************/

    final Handler handler = new ContactInfoHandler(this);

    private void handleBack() {
        // check whether info section is visible, and when so show numbers list
        // instead of closing activity
        if (numbersHidden) {
            // A pending load closes the screen even while the numbers list is hidden.
            if (loadPending) {
                finish();
            } else
                showNumbersList();
        } else {
            finish();
        }
    }

    @Override
    public void onRateReceived(RateInfo rateInfo) {
        Logger.debug("ContactInfoActivity: rate onChechrate");
        if (!""
                .equals(rateInfo.rate)) {
            numbersAdapter.putRate(rateInfo);
            refreshRateView();
        }

    }

    @Override
    public void onSipMessage(String message) {
    }

    @Override
    public void onPresenceNoteChanged(SipUri from, String message) {
    }

    /**
     * The source and values are not checked: any presence change refreshes the current number and
     * sends codes 6 and 7.
     */
    @Override
    public void onPresenceChanged(SipUri who, int presence, String status) {
        refreshPresenceHandler();
        notifyContactChanged();
        notifyPresenceChanged();
    }

    @Override
    public void onRegistered() {
    }

    @Override
    public void onPresencesCleared() {
    }



    private void refreshRateView() {
        if (handler != null) {
            // The adapter refresh is posted rather than run inline, so it goes through the
            // handler.
            handler.post(new AdapterRefreshTask(this));
        }
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves touch events unconsumed.
        return false;
    }

    /**
     * Interface for manager of CallLog events
     */
    @Override
    public void onChanged() {
        // Re-queries both lists by callLogLogin and filters them by callLogIds. Registered only in
        // call-log mode, after loadCallLogs has created both adapters.
        Logger.debug("ContactInfoActivity: callog Changed!");
        incomingEntries = callLogManager.getGroupedEntries(callLogLogin);
        if (incomingEntries != null) {
            Logger.debug("ContactInfoActivity: setup incomingEntries");
            // An empty array skips filtering and stays non-null, so it does not count as "no
            // entries" below.
            if(incomingEntries.length > 0)
                incomingEntries = filterCallLogs(incomingEntries);
        }

        incomingAdapter.setCalls(incomingEntries);
        outgoingEntries = callLogManager.getLatestEntries(callLogLogin);
        if (outgoingEntries != null) {
            Logger.debug("ContactInfoActivity: setup outgoingEntries");
            if(outgoingEntries.length > 0)
                outgoingEntries = filterCallLogs(outgoingEntries);
        }
        outgoingAdapter.setCalls(outgoingEntries);

        // Closes the screen once neither list has a matching entry, i.e. both came back null.
        if (incomingEntries == null && outgoingEntries == null)// no call log
                                                               // entries left
            finish();
        notifyAdaptersChanged();

    }

    private void notifyAdaptersChanged() {
        incomingAdapter.notifyDataSetChanged();
        outgoingAdapter.notifyDataSetChanged();
    }

    /**
     * Resets flags of all list adapters 
     */

    final void resetAdapters() {
        ((CallsLogRowAdapter) incomingAdapter).resetFlags();
        ((CallsLogRowAdapter) outgoingAdapter).resetFlags();
        // After both adapters reset their flags, the lists are redrawn.
        notifyAdaptersChanged();
    }

    protected void setTitleBackground(int color) {
        // Only the title label changes colour, not the whole header.
        titleLabel.setBackgroundColor(color);

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch is first shown to the numbers flow, so a swipe anywhere can change its page.
        // The return value is ignored and normal dispatch continues.
        numbersList.onInterceptTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

}
