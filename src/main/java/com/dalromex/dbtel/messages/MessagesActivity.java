/*
 * Shows one message thread with a SIP or XMPP address and sends text, typing notices, attachments
 * and map locations to it. onCreate wires the views and listeners, then hands the launch intent to
 * onNewIntent, which works out the address and login from extras, a shared stream or the intent's
 * data URI, and starts a load. onResume and onPause add and remove the message store, SIP message,
 * presence, location and attachment listeners. Loads go through requestLoad, releaseLoad and
 * finishLoad, guarded by the loading and pendingUpdate flags; presence, status and incoming
 * messages reach the UI as messages posted to handler. Attachments use startActivityForResult
 * request codes that end in onActivityResult, where images pass through a crop step before an
 * upload task sends them.
 */
package com.dalromex.dbtel.messages;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.ClipboardManager;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.camera.CropImageActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.dalromex.dbtel.DialerTabsActivity;
import com.dalromex.dbtel.ListBaseActivity;
import com.dalromex.dbtel.R;
import com.dalromex.dbtel.VippieApplication;
import com.dalromex.dbtel.contacts.ContactInfoActivity;
import com.dalromex.dbtel.contacts.ContactInputPanel;
import com.dalromex.dbtel.contacts.ContactRecord;
import com.dalromex.dbtel.contacts.phonebook.ContactActionHandler;
import com.dalromex.dbtel.contacts.phonebook.ContactHandlerFactory;
import com.dalromex.dbtel.features.attachment.AttachmentListener;
import com.dalromex.dbtel.features.attachment.AttachmentUtils;
import com.dalromex.dbtel.features.attachment.AudioRecordActivity;
import com.dalromex.dbtel.features.geolocation.GeolocationReceiver;
import com.dalromex.dbtel.features.geolocation.LocationListener;
import com.dalromex.dbtel.features.geolocation.MapActivity;
import com.dalromex.dbtel.messages.adapter.MessageText;
import com.dalromex.dbtel.messages.adapter.MessageViewHolder;
import com.dalromex.dbtel.messages.widget.BaseMessagesAdapter;
import com.dalromex.dbtel.messages.widget.HorizontalEmotIconsPicker;
import com.dalromex.dbtel.messages.widget.MessagesListAdapter;
import com.dalromex.dbtel.messages.widget.OnEmotIconPickedListener;
import com.dalromex.dbtel.service.xmpp.ContactObserver;
import com.dalromex.dbtel.service.xmpp.Presence;
import com.dalromex.dbtel.service.xmpp.XmppUri;
import com.dalromex.dbtel.sip.SipContactsSync;
import com.dalromex.dbtel.sip.SipMessageListener;
import com.dalromex.dbtel.sip.SipServersManager;
import com.dalromex.dbtel.util.DeviceInfo;
import com.dalromex.dbtel.util.NotificationHelper;
import com.dalromex.dbtel.util.ShareActionHelper;
import com.dalromex.dbtel.util.StringUtils;
import com.dalromex.dbtel.util.WindowHelper;
import com.dalromex.dbtel.widget.DefocusableEditText;
import com.jalvatra.contacts.Contact;
import com.jalvatra.message.Message2;
import com.jalvatra.message.MessageDao;
import com.jalvatra.message.MessageListener;
import com.jalvatra.sip.CpimMessageBuilder;
import com.jalvatra.sip.SipAccount;
import com.jalvatra.sip.SipEventCallback;
import com.jalvatra.sip.SipMessage;
import com.jalvatra.sip.PresenceService;
import com.jalvatra.sip.SipUri;
import com.jalvatra.util.Logger;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;

public class MessagesActivity extends ListBaseActivity implements
        View.OnClickListener, AttachmentListener,
        OnEmotIconPickedListener, SipMessageListener, MessageListener {

    /**
     * Static, so a URI set before the camera, gallery or crop screen is launched is still there if
     * a different instance of this activity, in the same process, receives the result.
     */
    private static Uri attachmentUri;
    /**
     * Static, so isScreenResumed() answers for the screen as a whole; with two instances alive, the last
     * onResume or onPause wins.
     */
    private static boolean resumed;
    private GeolocationReceiver locationManager;
    /**
     * Set true at the end of onCreate. While it is false, refreshList only records refreshPending,
     * and setReady(true) replays the refresh later.
     */
    private boolean ready;
    private boolean refreshPending;
    /**
     * Parsed from address on the first getCurrentUri call and reused by every later call.
     */
    private com.jalvatra.util.Uri cachedUri;
    private Uri cropOutputUri;
    /**
     * The attachment being sent, built in onActivityResult with a kind of 1 for audio, 2 for video
     * and 3 for a cropped image; its text is the file path passed to the upload tasks.
     */
    private PendingMessage attachment;
    /**
     * Remote login used in place of address when it is not empty; getSipUri fills it in from the
     * normalized URI when it is empty.
     */
    String login;
    private ImageButton emotToggleButton;
    private HorizontalEmotIconsPicker emotIconsPicker;
    private ContactActionHandler contactActionHandler;
    private ShareActionHelper intentHandler;
    private RelativeLayout mainPanel;
    private RelativeLayout titlePanel;
    private ImageView backButton;
    private Intent intent;
    private Uri cameraUri;
    View rootView;
    protected DefocusableEditText messageEdit;
    protected ImageButton attachButton;
    /**
     * The load-in-progress flag used by requestLoad, finishLoad and releaseLoad.
     */
    protected boolean loading;
    protected PopupWindow attachmentPopup;
    protected PopupWindow threadActionsPopup;
    Context context;
    MessageDao messageStore;
    Vector messageList;
    Contact contact;
    private TextView messageText;
    private LinearLayout messageView;
    BaseMessagesAdapter adapter;
    ImageButton sendButton;
    private ImageButton optionsButton;
    String displayAddress;
    String address;
    private String displayName;
    /**
     * 0 means SIP and 1 means XMPP, as the address hints and the "sip" and "xmpp" prefixes in
     * addressWithProtocol show; read from the MESSAGES_TYPE extra and 0 when it is absent.
     */
    int messagesType;
    /**
     * Tracks whether a "start" typing notice has gone out, so setTyping sends only on a change and
     * never sends two starts or two stops in a row.
     */
    private boolean typingActive;
    private ContactInputPanel addressField;
    ThreadTitleHolder titleBar;
    private FormValidator sendButtonState;
    private FormValidator attachButtonState;
    /**
     * Set when requestLoad is called during a running load, so finishLoad can start one more load
     * after it.
     */
    private boolean pendingUpdate;
    protected Handler handler = new MessagesHandler(this);
    private final TextMessageSender sender = new TextMessageSender(this);
    private final MessageResender resender = new MessageResender(this);
    private final MessageLoader messageLoader = new MessageLoader(this);
    private final ContactObserver xmppListener = new ContactObserverAdapter(this);
    private SipEventCallback sipPresenceListener = new SipEventCallbackAdapter(this);
    private ListScrollListener scrollLoader = new ListScrollListener(this);
    /**
     * Comes from the EXTRA_ATTACHMENT extra; when true, the attachment popup opens on its own and
     * only the gallery and location buttons do their normal actions.
     */
    private boolean attachmentMode = false;
    private final LocationListener locationListener = new LocationReceivedListener(
            this);
    private boolean cropPending = false;

    /**
     * The four static setters write the extras that onNewIntent and handleAttachmentExtra read
     * back, so callers build the intent without repeating the key strings.
     */
    public static void setAddressExtra(Intent intent, String address) {
        intent.putExtra("EXTRA_ADDRESS", address);
    }

    public static void setMessagesTypeExtra(Intent intent, int type) {
        intent.putExtra("MESSAGES_TYPE", type);
    }

    public static void setLoginExtra(Intent intent, String login) {
        intent.putExtra("EXTRA_LOGIN", login);
    }

    public static void setAttachmentExtra(Intent intent) {
        intent.putExtra("EXTRA_ATTACHMENT", true);
    }

    /**
     * Passes the intent to a share helper whose listener is an AttachmentSendListener;
     * onActivityResult uses it for the crop result when cropPending is set and SIP is not
     * registered.
     */
    private void processIntent(Intent intent) {
        if (intent != null) {
            intentHandler = new ShareActionHelper(this,
                    new AttachmentSendListener(this));
            intentHandler.handleShareIntent(intent);
        }
    }

    /**
     * The order matters: the adapter, list and addressField must exist before onNewIntent, because
     * onNewIntent sets hints on addressField and may load messages into the list. The saved state
     * is restored after the text and editor listeners are attached, and the empty postStatus
     * clears the status shown in the title.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout();
        WindowHelper.setKeepAwakeFlags(this);
        rootView = findViewById(R.id.messages_layout);
        // Keep the keyboard closed on entry and resize the layout around it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        context = this;
        intent = getIntent();
        messageStore = VippieApplication.getMessagesCache();

        messageText = (TextView) findViewById(R.id.messages_message);
        messageText.setOnClickListener(this);

        titleBar = new ThreadTitleHolder(
                findViewById(R.id.activity_title_panel_messages), context);
        messageView = (LinearLayout) findViewById(R.id.messages_message_view);
        sendButton = (ImageButton) findViewById(R.id.btn_message_send);
        sendButton.setOnClickListener(this);
        attachButton = (ImageButton) findViewById(R.id.btn_message_add_att);
        attachButton.setOnClickListener(this);
        optionsButton = (ImageButton) findViewById(R.id.activity_title_messages_options);
        optionsButton.setOnClickListener(this);
        messageEdit = (DefocusableEditText) findViewById(R.id.edt_message_content);
        emotToggleButton = (ImageButton) findViewById(R.id.btn_message_toggle_emot_icons_picker);
        emotToggleButton.setOnClickListener(this);
        emotToggleButton.setVisibility(View.VISIBLE);
        setEmotToggle(false);
        emotIconsPicker = (HorizontalEmotIconsPicker) findViewById(R.id.emot_icons_picker);
        emotIconsPicker.setEmotIconPickedListener(this);
        mainPanel = (RelativeLayout) findViewById(R.id.main_panel);
        titlePanel = (RelativeLayout) findViewById(R.id.activity_title_panel_messages);
        backButton = (ImageView) findViewById(R.id.title_back_btn);
        backButton.setOnClickListener(new CloseClickListener(this));
        sendButtonState = new FormValidator(sendButton);
        sendButtonState.addField(messageEdit);
        attachButtonState = new FormValidator(attachButton);
        adapter = createAdapter();
        setListAdapter(adapter);
        registerForContextMenu(getListView());
        // Marks the list as ready for refreshList to call notifyDataSetChanged directly.
        ready = true;
        locationManager = VippieApplication.getFeatures().getGeolocation();
        addressField = new ContactInputPanel(this);
        onNewIntent(intent);
        VippieApplication.getSipManager().getAttachmentUtils()
                .addAttachmentListener(this);
        setTextListeners();
        setEditorListener();
        setTouchListeners();
        restoreState(savedInstanceState);
        observeLayout();
        updateScrollListener();
        postStatus("");
    }

    /**
     * The same kind of touch listener is put on the list, the title panel and the options button,
     * each with its own instance.
     */
    private void setTouchListeners() {
        getListView().setOnTouchListener(getTouchListener());
        titlePanel.setOnTouchListener(getTouchListener());
        optionsButton.setOnTouchListener(getTouchListener());
    }

    protected View.OnTouchListener getTouchListener() {
        return new MessageTouchListener(this);
    }

    /**
     * Every layout pass of the root view is reported to a KeyboardLayoutListener.
     */
    private void observeLayout() {
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new KeyboardLayoutListener(this));
    }

    /**
     * Handles a share intent that carries a stream. The URI is resolved to a real file path when
     * the media store knows one; if not, the original URI is kept. Either way the image goes
     * straight to the crop screen, and its result comes back as request code 6.
     */
    private void handleAttachmentIntent(Intent intentMessages) {
        Uri uri = (Uri) intentMessages
                .getParcelableExtra("android.intent.extra.STREAM");
        if (uri != null) {
            String sharedPath = getFilePath(uri);
            attachmentUri = StringUtils.isEmpty(sharedPath) ? uri
                    : Uri.parse(toFileUri(sharedPath));
            Logger.debug((new StringBuilder())
                    .append("Messages attachment path: ")
                    .append(attachmentUri.getPath()).toString());
            startCrop();
        }
    }

    /**
     * Undoes onSaveInstanceState: it reopens the emoticon picker if it was open and puts back
     * unsent text. An empty saved string leaves the edit field as it is.
     */
    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            boolean flag = savedInstanceState.getBoolean("saved_emot_state",
                    false);
            if (flag)
                setEmotIconsVisible(true);
            String msg = savedInstanceState.getString("saved_msg");
            if (!StringUtils.isEmpty(msg))
                messageEdit.setText(msg);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("saved_emot_state", isEmotIconsVisible());
        outState.putString("saved_msg", messageEdit.getText().toString());
    }

    protected BaseMessagesAdapter createAdapter() {
        return new MessagesListAdapter(this);
    }

    protected void setLayout() {
        setContentView(R.layout.messages);
    }

    private void setEditorListener() {
        messageEdit.setOnEditorActionListener(new EditorActionListener(this));
    }

    private void setTextListeners() {
        messageEdit.setOnFocusChangeListener(new MessageFocusListener(this));
        messageEdit.addTextChangedListener(new MessageTextWatcher(this));
    }

    /**
     * Turns focus changes into typing notices. Only a change from idle to focused sends "start"
     * and only a change from typing to unfocused sends "stop"; repeated calls with the same value
     * do nothing.
     */
    void setTyping(boolean focus) {
        if (!typingActive && focus) {
            Logger.debug("MessagesActivity: start typing");
            typingActive = true;
            sendTypingState(true);
        } else if (typingActive && !focus) {
            Logger.debug("MessagesActivity: stop typing");
            typingActive = false;
            sendTypingState(false);
        }
    }

    /**
     * Back first closes the emoticon picker. If the picker is closed and the screen was opened by
     * a share intent, the dialer tabs screen is brought forward instead of going back to the
     * sharing app; otherwise the default back action runs.
     */
    @Override
    public void onBackPressed() {
        if (isEmotIconsVisible()) {
            setEmotIconsVisible(false);
        } else if (ShareActionHelper.isShareIntent(getIntent())) {
            Intent intentBack = new Intent(this, DialerTabsActivity.class);
            // An existing dialer instance is reused and the activities above it are closed.
            intentBack.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intentBack);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Registers every listener that onPause removes, then refreshes contact, messages, presence
     * and the controls. updatePresence runs a second time after updateAddressFromInput, because
     * that call may set a new address from the recipient field.
     */
    @Override
    protected void onResume() {
        super.onResume();
        NotificationHelper.clearMessageNotification(getApplicationContext());
        locationManager.addListener(locationListener);
        messageStore.addListener(this);
        VippieApplication.getSipManager().getMessagesManager()
                .addListener(this);
        VippieApplication.getSipManager().getPresenceService()
                .addPresenceListener(sipPresenceListener);
        updatePresence();
        loadContact();
        requestLoad();
        syncSubscription();
        resumed = true;
        updateSendControls();
        VippieApplication.getSipManager().getAttachmentUtils()
                .addAttachmentListener(this);
        updateAddressFromInput();
        updatePresence();
    }

    /**
     * Marks the current chat with login when it is set, or with address when it is not; onPause
     * clears the mark with clearActiveChat.
     */
    private void syncSubscription() {
        if (!StringUtils.isEmpty(login))
            NotificationHelper.setActiveChat(login);
        else if (address != null)
            NotificationHelper.setActiveChat(address);
    }

    /**
     * Removes the listeners added in onResume and sends a "stop" typing notice through setTyping
     * if a "start" was sent.
     */
    @Override
    protected void onPause() {
        messageStore.removeListener(this);
        locationManager.removeListener(locationListener);
        VippieApplication.getSipManager().getMessagesManager()
                .removeListener(this);
        VippieApplication.getSipManager().getPresenceService()
                .removePresenceListener(sipPresenceListener);
        super.onPause();
        resumed = false;
        VippieApplication.getSipManager().getAttachmentUtils()
                .removeAttachmentListener(this);
        NotificationHelper.clearActiveChat();
        setTyping(false);
        titleBar.hideTyping();
    }

    public static boolean isScreenResumed() {
        return resumed;
    }

    /**
     * Only the attachment popup is dismissed here; the thread actions popup stays open.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (attachmentPopup != null)
            attachmentPopup.dismiss();
        super.onConfigurationChanged(newConfig);
    }

    /**
     * The scroll listener is detached and dropped before the activity is destroyed, and the image
     * loader's memory cache is cleared after super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        Logger.debug("MessagesActivity: onDestroy");
        dismissPopups();
        getListView().setOnScrollListener(null);
        scrollLoader = null;
        VippieApplication.getSipManager().getAttachmentUtils()
                .removeAttachmentListener(this);
        super.onDestroy();
        ImageLoader.getInstance().clearMemoryCache();
    }

    private void dismissPopups() {
        if (attachmentPopup != null && attachmentPopup.isShowing())
            attachmentPopup.dismiss();
        if (threadActionsPopup != null && threadActionsPopup.isShowing())
            threadActionsPopup.dismiss();
    }

    /**
     * Runs both for the launch intent, from onCreate, and for each later intent. When the intent
     * has neither EXTRA_ADDRESS nor EXTRA_LOGIN, the number comes from the data URI; for example a
     * data URI of "smsto:123" gives "123", which is kept raw as displayAddress and normalized into
     * address. A null address clears the thread and switches the controls to new-message mode. An
     * address equal to the current one reloads nothing. Both branches then go on to store the
     * login, put any sms_body text into the edit field and handle attachment extras.
     */
    @Override
    protected void onNewIntent(Intent intentMessages) {
        super.onNewIntent(intentMessages);
        messagesType = intentMessages.getIntExtra("MESSAGES_TYPE", 0);
        // Any type other than 0 or 1 leaves the hint and number filter as they were.
        switch (messagesType) {
            case 0:
                addressField.setHint(R.string.contacts_enter_sip_uri_hint);
                addressField.setNumberTypesFilter(1);
                break;

            case 1:
                addressField.setHint(R.string.contacts_enter_jid_uri_hint);
                addressField.setNumberTypesFilter(2);
                break;
        }
        String address = intentMessages.getStringExtra("EXTRA_ADDRESS");
        String login = intentMessages.getStringExtra("EXTRA_LOGIN");

        // An address taken from the intent data is already normalized here
        boolean normalize = false;
        if (address == null && login == null) {
            address = getSmsNumber(intentMessages);
            if (address != null) {
                displayAddress = address;
                address = SipContactsSync.normalizeNumber(address);
                login = VippieApplication.getSipManager().getContactsSync().getVippieNumber(address);
                normalize = true;
            }
        }

        if (address == null) {
            displayAddress = "";
            this.address = null;
            displayName = null;
            updateSendControls();
        } else if (!address.equals(this.address)) {
            Logger.debug((new StringBuilder())
                    .append("MessagesActivity: Loading messages for addres: ")
                    .append(address).toString());

            // Address from the data URI was normalized above and displayAddress was already set to
            // the raw number. An extra address is stored normalized here, with its raw form as
            // displayAddress.
            if (normalize) {
                this.address = address;
            } else {
                this.address = SipContactsSync.normalizeNumber(address);
                displayAddress = address;
            }
            // The display name is looked up with the address as it came in, before normalization.
            displayName = VippieApplication.getContactDisplayName(address);
            updateSendControls();
            loadContact();
            loadMessages(true);
        }

        Logger.info(String.format("MessagesActivity address: %s type: %d",
                new Object[]{this.address, Integer.valueOf(messagesType)}));
        if (login == null) {
            this.login = null;
        } else {
            this.login = login;
        }
        // The text of an SMS that another app asked to write, ready to send
        String body = intentMessages.getStringExtra("sms_body");
        if (body != null) {
            messageEdit.setText(body);
        }
        handleAttachmentIntent(intentMessages);
        handleAttachmentExtra(intentMessages);
    }

    /**
     * The "sip" prefix is removed before the lookup in the contacts cache. When address is null,
     * contact keeps its old value.
     */
    private void loadContact() {
        if (address != null)
            contact = VippieApplication.getContactsCache()
                    .findContactByNumber(SipAddressHelper.removeSipPrefix(address),
                            true);
    }

    /**
     * Returns the scheme-specific part of the intent's data URI, or null when the intent has no
     * data.
     */
    private String getSmsNumber(Intent intent) {
        String number = null;
        Uri uri = intent.getData();
        if (uri != null) {
            number = uri.getSchemeSpecificPart();
            Logger.debug((new StringBuilder())
                    .append("MessagesActivity handleSendSmsIntent number: ")
                    .append(number).toString());
        }
        return number;
    }

    private void handleAttachmentExtra(Intent intent) {
        if (intent != null) {
            attachmentMode = intent.getBooleanExtra("EXTRA_ATTACHMENT", false);
            if (attachmentMode)
                scheduleAttachmentPopup();
        }
    }

    /**
     * Posted to the root view so that the popup opens through PerformClickRunnable after the
     * current layout work, not while onCreate is still running.
     */
    private void scheduleAttachmentPopup() {
        rootView.post(new PerformClickRunnable(this));
    }

    /**
     * Only RESULT_OK (-1) results are handled; cancelled or failed results are dropped and do not
     * reach super. The request codes are the ones used in this class: 0 audio recording, 2 camera,
     * 3 gallery, 5 video capture, 6 crop, 7 contact handler, 8 map.
     */
    @Override
    protected void onActivityResult(int code, int resultCode, Intent data) {
        if (resultCode == -1) {
            switch (code) {
                case 0: {
                    // The recorder returns the saved file path in the "path" extra, and an
                    // AudioAttachmentTask uploads it to the remote address.
                    String audioAttachmentFile = data.getStringExtra("path");
                    Logger.debug((new StringBuilder())
                            .append("Message activity result code: ")
                            .append(code)
                            .append("data: ").append(audioAttachmentFile)
                            .toString());
                    attachment = new PendingMessage(this, audioAttachmentFile,
                            1);
                    (new AudioAttachmentTask(this)).execute(new String[]{
                            attachment.text, getRemoteAddress()});
                    break;
                }

                case 2:
                    // The camera writes to the file that openCamera stored in attachmentUri, so
                    // the result intent itself is not read here.
                    if (attachmentUri != null) {
                        Logger.debug((new StringBuilder())
                                .append("Messages attachment path: ")
                                .append(attachmentUri.getPath()).toString());
                        startCrop();
                        break;
                    }
                    Logger.debug("Messages attachment path obtain error");
                    break;

                case 3:
                    // Same rule as handleAttachmentIntent: a real file path wins, and the content
                    // URI is kept when no path is found.
                    String pickedPath = getFilePath(data.getData());
                    attachmentUri = StringUtils.isEmpty(pickedPath) ? data.getData()
                            : Uri.parse(toFileUri(pickedPath));
                    Logger.debug((new StringBuilder())
                            .append("Messages attachment path: ")
                            .append(attachmentUri.getPath()).toString());
                    startCrop();
                    break;

                case 5: {
                    String videoAttachmentFile;
                    // On Nexus phones openVideoCapture passed cameraUri as the output file, so the
                    // path is taken from that URI. Other devices return the recording's URI in the
                    // result data, which is resolved through the media store.
                    if (DeviceInfo.isNexusPhone() && cameraUri != null) {
                        videoAttachmentFile = cameraUri.getPath();
                    } else {
                        videoAttachmentFile = getFilePath(data.getData());
                    }
                    Logger.debug((new StringBuilder())
                            .append("Message activity result code: ")
                            .append(code)
                            .append("data: ").append(videoAttachmentFile)
                            .toString());
                    attachment = new PendingMessage(this, videoAttachmentFile,
                            2);
                    // getFilePath returns "" when it cannot resolve the URI, and that case ends
                    // with a short error toast instead of an upload.
                    if (!StringUtils.isEmpty(attachment.text)) {
                        (new VideoAttachmentTask(this)).execute(new String[]{
                                attachment.text, getRemoteAddress()});
                        break;
                    }
                    Toast.makeText(context, "Error getting attachment path",
                            0).show();
                    break;
                }

                case 6: {
                    Logger.debug("On crop from camera result");
                    Uri imageUri = data.getData();
                    // The crop screen returns the URI of the cropped file, whose path becomes a
                    // kind-3 pending attachment.
                    attachment = new PendingMessage(this, imageUri.getPath(), 3);
                    // When cropPending is set and SIP is not registered, the stored launch intent
                    // is handed to the share helper instead of starting the upload task directly.
                    if (cropPending && !VippieApplication.getSipManager().isRegistered()) {
                        processIntent(intent);
                        break;
                    }
                    startImageAttach();
                    break;
                }

                case 7:
                    if (contactActionHandler != null) {
                        contactActionHandler.handleResult(this, resultCode,
                                data);
                    }
                    break;

                case 8: {
                    Bundle bundle = data.getExtras();
                    sendLocation(GeolocationReceiver.toJsonArray(
                            (List) bundle.get("intent_markers"),
                            bundle.getFloat("intent_zoom")));
                    break;
                }

                default:
                    // Results for the recipient picker are only taken while the thread has no
                    // address; when addressField accepts one, the method returns early, and super
                    // is not called for that result.
                    if (!hasAddress()
                            && addressField.handleActivityResult(code,
                            resultCode, data)) {
                        updateAddressFromInput();
                        updateTitle();
                        return;
                    }
                    break;
            }
            super.onActivityResult(code, resultCode, data);
        }
    }

    private String toFileUri(String attachmentPath) {
        if (!attachmentPath.startsWith("file://")) {
            return "file://" + attachmentPath;
        } else {
            return attachmentPath;
        }
    }

    /**
     * Only type 2 gives a URI, naming a file "VID_" plus a yyyyMMdd_HHmmss timestamp plus ".mp4"
     * in the SMW_VIDEO folder under the public movies directory. Any other type, or a folder that
     * cannot be created, returns null.
     */
    public Uri createVideoUri(int type) {
        Uri attachmentVideoUri = null;
        if (Environment.getExternalStorageState() != null) {
            File mediaStorageDir = new File(
                    Environment
                            .getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES),
                    "SMW_VIDEO");
            if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
                Logger.debug("MessageAttachment failed to create directory");
            } else {
                String timeStamp;
                timeStamp = (new SimpleDateFormat("yyyyMMdd_HHmmss"))
                        .format(new Date());
                if (type == 2)
                    attachmentVideoUri = Uri.fromFile(new File(
                            mediaStorageDir.getPath() + File.separator + "VID_"
                                    + timeStamp + ".mp4"));
            }
        }

        return attachmentVideoUri;
    }

    /**
     * Uploads the pending attachment's file path to getRemoteAddress; attachment must already be
     * set, which the crop result does before calling this.
     */
    final void startImageAttach() {
        (new ImageAttachmentTask(this)).execute(new String[]{attachment.text,
                getRemoteAddress()});
    }

    /**
     * The hardware call key is consumed here so that it does nothing on this screen; every other
     * key goes to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        switch (keyCode) {
            case KeyEvent.KEYCODE_CALL:
                result = true;
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    /**
     * Builds the long-press menu for one message, using item ids that onMenuItemSelected switches
     * on: 0 call, 1 resend, 2 delete, 4 copy. Call is offered only for type 0 messages. Copy is
     * offered only when the state is -1, and resend needs state -1 and isNew as well. Delete is
     * offered for every message.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        AdapterView.AdapterContextMenuInfo adapterInfo;
        try {
            adapterInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;
        } catch (ClassCastException e) {
            Logger.logException(e);
            return;
        }
        MessageText message = (MessageText) getListAdapter().getItem(
                adapterInfo.position);
        Message2 smsMessage = message.getMessage();
        menu.setHeaderTitle(displayName);
        if (smsMessage.getType() == 0) {
            menu.add(0, 0, 0, R.string.menu_call);
        }
        if (smsMessage.getState() == -1) {
            if (smsMessage.isNew()) {
                menu.add(0, 1, 0, R.string.menu_resend);
            }
            menu.add(0, 4, 0, R.string.menu_copy_to_clipboard);
        }
        menu.add(0, 2, 0, R.string.menu_delete);
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        // Menu items without list context info, such as those of other menus, fall through to the
        // default handling.
        AdapterView.AdapterContextMenuInfo adapterInfo = (AdapterView.AdapterContextMenuInfo) item
                .getMenuInfo();
        if (adapterInfo == null)
            return super.onMenuItemSelected(featureId, item);
        MessageText message = (MessageText) getListAdapter().getItem(
                adapterInfo.position);
        Message2 smsMessage = message.getMessage();
        boolean result;
        switch (item.getItemId()) {
            case 0:
                Logger.debug("MessagesActivity: ContextMenu: Call");
                callMessage(smsMessage);
                result = true;
                break;

            case 1:
                Logger.debug("MessagesActivity: ContextMenu: Resend");
                resendMessage(smsMessage);
                result = true;
                break;

            case 2:
                Logger.debug("MessagesActivity: ContextMenu: Delete");
                deleteMessage(smsMessage);
                result = true;
                break;

            case 4:
                Logger.debug("MessagesActivity: ContextMenu: Delete");
                copyMessage(smsMessage);
                result = true;
                break;

            default:
                result = super.onMenuItemSelected(featureId, item);
                break;
        }
        return result;
    }

    private void callMessage(Message2 msg) {
        callAddress(msg.getSubject());
    }

    /**
     * Addresses whose subject starts with "int" open a call chooser; others start a SIP call
     * directly. The SipUri is released after the call is handed off, and nothing happens when
     * there is no thread address or the subject is empty.
     */
    private void callAddress(String subject) {
        if (address != null && !StringUtils.isEmpty(subject)) {
            SipUri sipUri = SipUri.create(subject, "", displayAddress, "");
            if (subject.startsWith("int")) {
                VippieApplication.callWithChooser(this, sipUri);
            } else {
                VippieApplication.makeSipCall(this, sipUri, true);
            }
            sipUri.release();
        }
    }

    /**
     * Same as callAddress, but the direct SIP call uses the given call mode; "int" subjects still
     * go to the chooser and ignore the mode.
     */
    void callWithType(String subject, int callType) {
        if (address != null && !StringUtils.isEmpty(subject)) {
            SipUri sipUri = SipUri.create(subject, "", displayAddress, "");
            if (subject.startsWith("int")) {
                VippieApplication.callWithChooser(this, sipUri);
            } else {
                VippieApplication.makeSipCallWithMode(this, sipUri, callType);
            }
            sipUri.release();
        }
    }

    /**
     * Deletes the whole thread by passing the adapter's last message and its type to the message
     * cache. Any exception is logged and the thread stays.
     */
    final void removeThread() {
        try {
            Message2 message = ((MessageText) adapter.getItem(
                    adapter.getCount() - 1)).getMessage();
            if (!StringUtils.isEmpty(address))
                VippieApplication.getMessagesCache()
                        .deleteThread(message.getType(), message);
        } catch (Exception e) {
            Logger.warn("MessagesActivity: error removing thread", e);
        }
    }

    /**
     * Builds a new contact record that holds only this address, with a number type chosen by
     * whether the address is an alphabetic name. The handler's options screen answers with request
     * code 7, which onActivityResult passes back to contactActionHandler.
     */
    void addContact(String address) {
        if (address != null) {
            ContactRecord contact = new ContactRecord();
            ContactRecord.addNumberTo(contact, address,
                    SipContactsSync.isAlphaName(address) ? 6 : 3);

            contactActionHandler = ContactHandlerFactory
                    .createHandler(contact);
            contactActionHandler.showOptions(this, 7);
        }
    }

    protected void openContact(Contact contact) {
        Intent intent = new Intent(this, ContactInfoActivity.class);
        intent.putExtra("EXTRA_CONTACT_ID", contact.getId());
        startActivity(intent);
    }

    private void resendMessage(Message2 msg) {
        resender.resend(msg);
    }

    /**
     * The body is unescaped because sendTextInternal escapes plain text with TildeEscaper before
     * sending, so the clipboard gets the text as typed.
     */
    private void copyMessage(Message2 msg) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(
                "clipboard");
        clipboard.setText(TildeEscaper.unescape(msg.getBody()));
    }

    /**
     * Any failure in the cache is logged and the message stays in the list.
     */
    private void deleteMessage(Message2 msg) {
        long id = msg.getId();
        try {
            VippieApplication.getMessagesCache()
                    .deleteMessage(msg.getType(), id);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    private boolean hasAddress() {
        return address != null;
    }

    /**
     * Shows the thread's address in a toast.
     */
    final void handleDisplayAddress(String address) {
        Toast.makeText(context, address, Toast.LENGTH_LONG).show();
    }

    /**
     * Opens the chat with an address the address helper accepted, as a new intent would: type 0 is
     * SIP and 1 XMPP; asSip gives the address the "sip" prefix.
     */
    final void handleSipAddress(int type, String address, boolean asSip) {
        Intent addressIntent = new Intent();
        setMessagesTypeExtra(addressIntent, type);
        setAddressExtra(addressIntent, asSip ? SipAddressHelper.addPrefix("sip", address) : address);
        onNewIntent(addressIntent);
    }

    /**
     * login takes priority. Without it, the address gets the protocol prefix that matches
     * messagesType; for example "alice@host" with type 0 is loaded as a "sip"-prefixed address.
     * With neither login nor address, nothing is loaded.
     */
    private void loadMessages(boolean popup) {
        if (!StringUtils.isEmpty(login)) {
            messageLoader.load(login, popup);
        } else if (address != null) {
            String from = addressWithProtocol(address);
            messageLoader.load(from, popup);
        }
    }

    /**
     * Switches between thread mode and new-message mode. In thread mode the recipient field is no
     * longer one of the fields the send and attach validators watch, and it is disabled. In
     * new-message mode it is added to both validators and enabled, the title shows the new-message
     * string and the call and options buttons are hidden.
     */
    private void updateSendControls() {
        if (hasAddress()) {
            titleBar.setTitle(displayName);
            updateCallButton();
            sendButtonState.removeField(addressField.getRecipientInput());
            attachButtonState.removeField(addressField.getRecipientInput());
            addressField.setInputEnabled(false);
            optionsButton.setVisibility(View.VISIBLE);
        } else {
            titleBar.setTitleRes(R.string.menu_new_msg);
            titleBar.setCallButtonVisible(false);
            sendButtonState.addField(addressField.getRecipientInput());
            attachButtonState.addField(addressField.getRecipientInput());
            addressField.setInputEnabled(true);
            optionsButton.setVisibility(View.GONE);
        }
        updateScrollListener();
    }

    /**
     * A new PauseOnScrollListener is built on each call, pausing image loading during scroll and
     * fling; scrollLoader receives the scroll events it passes on.
     */
    private void updateScrollListener() {
        getListView().setOnScrollListener(
                new PauseOnScrollListener(ImageLoader.getInstance(), true, true,
                        scrollLoader));
    }

    private void updateTitle() {
        if (hasAddress()) {
            titleBar.setTitle(displayName);
            updateCallButton();
        } else {
            titleBar.setCallButtonVisible(false);
        }
    }

    /**
     * index is a list position, but the ListView only has child views for visible rows, so the
     * child is found at index minus the first visible position. For example, with rows 10 to 15
     * visible, index 12 is child 2; an index outside that range changes nothing.
     */
    void updateProgress(int index, int progressVal) {
        int first = getListView().getFirstVisiblePosition();
        int last = getListView().getLastVisiblePosition();
        Logger.debug(String.format(
                "first visible pos %d,  last %d, index %d, progressVal: %d",
                new Object[]{Integer.valueOf(first), Integer.valueOf(last),
                        Integer.valueOf(index), Integer.valueOf(progressVal)}));
        if (first <= index && last >= index) {
            Logger.debug("zzz w zakresie!");
            View view = getListView().getChildAt(index - first);
            MessageViewHolder holder = (MessageViewHolder) view.getTag();
            holder.attachmentProgress.setVisibility(0);
            holder.attachmentProgress.setProgress(progressVal);
        } else {
            Logger.debug("zzz poza zakresem");
        }
    }

    /**
     * The call button shows only when the address is a Vippie number and the login does not start
     * with "int".
     */
    private void updateCallButton() {
        if (VippieApplication.getSipManager().getContactsSync()
                .isVippieNumber(address) && !isIntAddress(login)) {
            titleBar.setCallButtonVisible(true);
        } else {
            titleBar.setCallButtonVisible(false);
        }
    }

    boolean isIntAddress(String address) {
        if (login == null)
            return false;
        else
            return login.startsWith("int");
    }

    /**
     * When showProgress is true, the loading text is shown before the thread starts.
     */
    void startLoadThread(int type, String textMsg, boolean showProgress) {
        if (showProgress)
            setMessageTextRes(R.string.msg_loading);
        (new LoadMessagesThread(this, type, textMsg)).start();
    }

    // A request made while a load is running is remembered and repeated afterwards
    final void requestLoad() {
        synchronized (this) {
            if (loading)
                pendingUpdate = true;
            else {
                loading = true;
                pendingUpdate = false;
                loadMessages(false);
            }
        }
    }

    /**
     * Starts the load that was asked for during the last one. It only runs if releaseLoad has
     * already cleared loading; otherwise requestLoad sets pendingUpdate again. The nested call
     * takes the same lock again, which Java monitors allow.
     */
    final void finishLoad() {
        synchronized (this) {
            if (pendingUpdate)
                requestLoad();
        }
    }

    final void releaseLoad() {
        synchronized (this) {
            loading = false;
        }
    }

    /**
     * Marks incoming unread messages (new flag 0) as read and saves them.
     */
    final void markIncomingRead() {
        for (Message2 msg : (Vector<Message2>) messageList) {
            if (msg.getNewFlag() == 0 && !msg.isRead()) {
                msg.setRead(true);
                messageStore.updateMessage(msg);
            }
        }
    }

    protected void setListVisibility(int view) {
        getListView().setVisibility(view);
    }

    protected void setMessageViewVisible(boolean show) {
        if (show)
            messageView.setVisibility(View.VISIBLE);
        else
            messageView.setVisibility(View.GONE);
    }

    /**
     * A null text hides both the message view and the text; any other text, including "", shows
     * them.
     */
    protected void setMessageText(String text) {
        if (text == null) {
            setMessageViewVisible(false);
            messageText.setVisibility(View.GONE);
        } else {
            setMessageViewVisible(true);
            messageText.setVisibility(View.VISIBLE);
        }
        messageText.setText(text);
    }

    /**
     * Resource id 0 hides the view in the same way that null does in setMessageText.
     */
    protected void setMessageTextRes(int resId) {
        if (resId == 0) {
            setMessageViewVisible(false);
            messageText.setVisibility(View.GONE);
        } else {
            setMessageViewVisible(true);
            messageText.setVisibility(View.VISIBLE);
        }
        messageText.setText(resId);
    }

    @Override
    public void onClick(View view) {
        // Send and attach first try to take the address from the recipient field when the thread
        // has none yet. Send then goes through canSend, and the edit field is cleared only after
        // the text is handed to the sender.
        if (view == sendButton) {
            if (!hasAddress()) {
                updateAddressFromInput();
                updatePresence();
            }
            String msgContent = messageEdit.getText().toString();
            if (canSend()) {
                sender.send(msgContent);
                clearMessageText();
            }
        } else if (view == attachButton) {
            if (!hasAddress()) {
                updateAddressFromInput();
                updatePresence();
            }
            if (hasAddress() && !"".equals(address)) {
                SipContactsSync sipContacts = VippieApplication.getSipManager().getContactsSync();
                boolean isInternational = !StringUtils.isEmpty(login) ? login.startsWith("int") : false;
                // Read as (not a Vippie number and no login) or an "int" login. Either case shows
                // the not-Vippie toast; otherwise the keyboard is hidden and ShowAvatarRunnable is
                // posted to handler.
                if (!sipContacts.isVippieNumber(address) && StringUtils.isEmpty(login) || isInternational) {
                    String messageNoVippie = String.format(
                            getString(R.string.message_not_vippie),
                            getString(R.string.app_name));
                    Toast.makeText(getApplicationContext(), messageNoVippie, 1).show();
                } else {
                    hideKeyboard();
                    handler.post(new ShowAvatarRunnable(this));
                }
            }
        } else if (view == optionsButton) {
            showThreadActionsPopup(context, optionsButton);
        } else if (view == emotToggleButton) {
            setEmotIconsVisible(!isEmotIconsVisible());
        } else if (view == messageText) {
            // A down event and then an up event at (0, 0) are sent to the edit field, so tapping
            // the message text acts as a tap on the field.
            messageEdit.requestFocus();
            messageEdit.dispatchTouchEvent(MotionEvent.obtain(
                    SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), 0,
                    0.0F, 0.0F, 0));
            messageEdit.dispatchTouchEvent(MotionEvent.obtain(
                    SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), 1,
                    0.0F, 0.0F, 0));
        }
    }

    /**
     * Sending is allowed when either SIP is registered or the internet is available. Only when
     * both are missing is a connection toast posted through handler, and false returned.
     */
    final boolean canSend() {
        boolean isConnected = VippieApplication.getSipManager().isRegistered();
        boolean isApiAvailable = VippieApplication.isInternetAvailable();
        if (!isConnected && !isApiAvailable) {
            handler.post(new ShowConnectionToast(this));
            return false;
        } else {
            return true;
        }
    }

    void setEmotIconsVisible(boolean visible) {
        emotIconsPicker.setVisibility(!visible ? View.GONE : View.VISIBLE);
        setEmotToggle(visible);
    }

    /**
     * The icon shows the action a tap will take: the "off" image while the picker is open and the
     * "on" image while it is closed.
     */
    private void setEmotToggle(boolean visible) {
        int resId = visible ? R.drawable.ic_emot_picker_off
                : R.drawable.ic_emot_picker_on;
        emotToggleButton.setImageResource(resId);
    }

    final boolean isEmotIconsVisible() {
        return emotIconsPicker
                .getVisibility() == View.VISIBLE;
    }

    /**
     * Looks up the media store "_data" column for the URI. stopManagingCursor hands the cursor to
     * this method, which closes it itself. Any failure, such as a URI with no such column or no
     * row, is logged and gives "", and callers treat "" as no file path.
     */
    public String getFilePath(Uri fileUri) {
        String path = "";
        Cursor returnCursor;
        try {
            Logger.debug((new StringBuilder())
                    .append("MessagesActivity: checking attachment path: ")
                    .append(fileUri).toString());
            returnCursor = managedQuery(fileUri, new String[]{"_data"}, null,
                    null, null);
            stopManagingCursor(returnCursor);
            int column_index = returnCursor.getColumnIndexOrThrow("_data");
            returnCursor.moveToFirst();
            path = returnCursor.getString(column_index);
            Logger.debug((new StringBuilder())
                    .append("MessagesActivity: checking attachment path resutl : ")
                    .append(path).toString());
            returnCursor.close();
        } catch (Exception e) {
            Logger.warn("MessagesActivity: error obtaining attachment path ", e);
        }
        return path;
    }

    /**
     * Types other than 0 and 1 return the address unchanged.
     */
    String addressWithProtocol(String address) {
        String result = address;
        switch (messagesType) {
            case 0:
                result = SipAddressHelper.addPrefix("sip", address);
                break;

            case 1:
                result = SipAddressHelper.addPrefix("xmpp", address);
                break;
        }
        return result;
    }

    /**
     * Sends a typing notice as a SIP INFO with an XML body and content type "info/typing+xml".
     * Nothing is sent without a non-empty address or when the target address starts with "int".
     */
    private void sendTypingState(boolean isTyping) {
        if (hasAddress() && !"".equals(address)) {
            SipUri toUri = getSipUri();
            if (toUri.getAddress().startsWith("int"))
                return;
            if (isTyping) {
                VippieApplication
                        .getSipManager()
                        .getMessagesManager()
                        .sendInfo("<?xml version=\"1.0\" encoding=\"UTF-8\"?><info><typing_state>start</typing_state></info>",
                                "info/typing+xml", null, toUri);
            } else {
                VippieApplication
                        .getSipManager()
                        .getMessagesManager()
                        .sendInfo("<?xml version=\"1.0\" encoding=\"UTF-8\"?><info><typing_state>stop</typing_state></info>",
                                "info/typing+xml", null, toUri);
            }
        }
    }

    boolean sendText(String textMsg, String id) {
        return sendTextInternal(textMsg, id, false);
    }

    boolean sendTextEncoded(String textMsg, String id) {
        return sendTextInternal(textMsg, id, true);
    }

    /**
     * Blank or whitespace-only text is not sent and gives false. An id embedded in the text is
     * split off. For addresses not starting with "int", a new id tag is put back in front of the
     * body, and the body is escaped unless isEncoded says it already is; "int" addresses get the
     * stripped body with no tag. SRTP mode 1 wraps the body in a Message/CPIM envelope, and every
     * other mode sends text/plain. The result is whatever the messages manager's sendMessage
     * returns.
     */
    private boolean sendTextInternal(String textMsg, String id,
                                     boolean isEncoded) {
        boolean returnValue = false;
        if (textMsg != null && !textMsg.trim().equals("")) {
            SipUri toUri = getSipUri();
            String messageId = Message2.extractId(textMsg);
            String bodyWithId = Message2.stripId(textMsg);
            if (!toUri.getAddress().startsWith("int"))
                if (isEncoded)
                    bodyWithId = Message2.createId(messageId)
                            + bodyWithId;
                else
                    bodyWithId = Message2.createId(messageId)
                            + TildeEscaper.escape(bodyWithId);
            SipMessage smsToSend;
            if (VippieApplication.getSettings()
                    .getSrtpMode() == 1) {
                Logger.debug("Send message format: Message/CPIM");
                SipAccount account = VippieApplication.getSipManager()
                        .getAccount();
                SipUri fromUri = null;
                // Without an account the CPIM envelope is built with a null sender URI.
                if (account != null)
                    fromUri = new SipUri(account.username, account.domain,
                            account.displayName, "");
                CpimMessageBuilder cpim = new CpimMessageBuilder();
                smsToSend = cpim.build(toUri, fromUri, Calendar
                        .getInstance().getTime(), bodyWithId);
            } else {
                Logger.debug("Send message format: Text/Plain");
                smsToSend = new SipMessage("text/plain", toUri, null,
                        bodyWithId);
            }
            returnValue = VippieApplication.getSipManager()
                    .getMessagesManager().sendMessage(smsToSend, id);
        }
        return returnValue;
    }

    /**
     * Has a side effect: when login is empty, the address is normalized and login is set to the
     * normalized URI's login, so later calls use that login directly. With a login, the URI is
     * rebuilt around it, keeping the domain and parameters from the address.
     */
    final SipUri getSipUri() {
        SipUri sipUri = SipUri.create(address, "", displayAddress, "");
        if (StringUtils.isEmpty(login)) {
            sipUri = VippieApplication.normalizeUri(sipUri, true);
            login = sipUri.getLogin();
        } else {
            sipUri = SipUri.create(login, sipUri.getDomain(), displayAddress,
                    sipUri.getParams());
        }
        return VippieApplication.withHostForUser(sipUri);
    }

    /**
     * Falls back to the Vippie number that the contacts sync maps the address to when there is no
     * login.
     */
    private String getRemoteAddress() {
        return !StringUtils.isEmpty(login) ? login : VippieApplication
                .getSipManager().getContactsSync().getVippieNumber(address);
    }

    final boolean sendAttachmentMessage(String body, String id, int type,
                                        String path, String login) {
        return sendAttachmentMessageInternal(body, id, type, path, login, 0);
    }

    /**
     * body must be the attachment's numeric id as text, since it goes through Long.parseLong. The
     * encoded attachment body is sent with login in front of it. Type 3 always goes as text/plain;
     * other types use CPIM when SRTP mode is 1.
     */
    final boolean sendAttachmentMessageInternal(String body, String id,
                                                int type, String path, String login, int attachmentProcessed) {
        boolean returnValue = false;
        // A null body is not sent, since parseLong cannot parse it.
        if (body != null) {
            SipUri toUri = getSipUri();
            SipMessage msgToSend;
            String encodedMessage = AttachmentUtils.buildAttachmentBody(Long.parseLong(body), type,
                    path, attachmentProcessed);
            if (type != 3
                    && VippieApplication.getSettings()
                    .getSrtpMode() == 1) {
                Logger.debug("Send message format: Message/CPIM");
                SipAccount account = VippieApplication.getSipManager()
                        .getAccount();
                SipUri fromUri = null;
                if (account != null)
                    fromUri = new SipUri(account.username, account.domain,
                            account.displayName, "");
                CpimMessageBuilder cpim = new CpimMessageBuilder();
                msgToSend = cpim.build(toUri, fromUri, Calendar
                        .getInstance().getTime(), login + encodedMessage);
            } else {
                Logger.debug("Send message format: Text/Plain");
                msgToSend = new SipMessage("text/plain", toUri, null, login
                        + encodedMessage);
            }
            returnValue = VippieApplication.getSipManager()
                    .getMessagesManager().sendMessage(msgToSend, id);
        }
        return returnValue;
    }

    /**
     * Encodes the map markers, builds an attachment message only to get its tag and confirmation
     * id, and sends the tag plus markers as text/plain. An encoding failure is logged and gives
     * false.
     */
    private boolean sendLocation(JSONArray jsonArray) {
        boolean returnValue = false;
        try {
            String encodedMarkers = GeolocationReceiver.encodeMarkers(jsonArray);
            Message2 message = MessageFactory.createAttachmentMessage(displayAddress, encodedMarkers,
                    getRemoteAddress(), 0, false, Message2.generateId());
            Logger.debug("Sending location message in format: Text/Plain");
            SipMessage msgToSend = new SipMessage("text/plain", getSipUri(), null,
                    message.getTag() + encodedMarkers);
            returnValue = VippieApplication.getSipManager().getMessagesManager()
                    .sendMessage(msgToSend, message.getConfirmationId());
        } catch (UnsupportedEncodingException e) {
            Logger.error("MessageActivity cannot encode JSON location to base64");
        }
        return returnValue;
    }

    /**
     * A blank recipient field changes nothing. Otherwise the raw input becomes displayAddress, its
     * normalized form becomes address, and login is replaced only when getRemoteAddress returns
     * something non-empty; then the contact, the messages and the controls are refreshed.
     */
    private void updateAddressFromInput() {
        String inputAddress;
        inputAddress = addressField.getRecipientInput().getText()
                .toString();
        if (!inputAddress.trim().equals("")) {
            displayAddress = inputAddress;
            displayName = VippieApplication.getContactDisplayName(inputAddress);
            address = SipContactsSync.normalizeNumber(inputAddress);
            String remoteAddress = getRemoteAddress();
            if (!StringUtils.isEmpty(remoteAddress))
                login = remoteAddress;
            loadContact();
            loadMessages(true);
            updateSendControls();
        }
    }

    final void clearMessageText() {
        messageEdit.setText("");
    }

    /**
     * Status codes 0 and 1 both trigger a reload through requestLoad; all other codes are ignored.
     */
    @Override
    public void onStatus(int what) {
        if (what == 0 || what == 1)
            requestLoad();
    }

    /**
     * Only message types 0 and 1 are passed on, posted to handler as what 1 with the message as
     * its object.
     */
    @Override
    public void onMessage(Message2 message) {
        switch (message.getType()) {
            case 0:
            case 1:
                Message msg = handler.obtainMessage(1, message);
                handler.sendMessage(msg);
                break;
        }
    }

    private com.jalvatra.util.Uri getCurrentUri() {
        if (cachedUri == null)
            switch (messagesType) {
                case 1:
                    cachedUri = XmppUri.parse(address);
                    break;

                default:
                    cachedUri = resolveUri(SipUri.parse(address));
                    break;
            }
        return cachedUri;
    }

    private SipUri resolveUri(SipUri uri) {
        return uri;
    }

    /**
     * Both checks can apply to one thread: an xmpp URI sets XMPP presence, and a Vippie number
     * sets SIP presence as well. Without an address URI nothing is updated.
     */
    final void updatePresence() {
        Logger.debug("MessagesActivity update presence called");
        com.jalvatra.util.Uri uri = getCurrentUri();
        if (uri != null) {
            if ("xmpp".equals(uri.getScheme())) {
                XmppUri xmppUri = (XmppUri) uri;
                setXmppPresence(xmppUri);
            }
            if (address != null
                    && VippieApplication
                    .getSipManager().getContactsSync().isVippieNumber(address)) {
                setSipPresence(address);
            }
        }
    }

    /**
     * The parameter is replaced by its Vippie number and sent to the server chosen for that
     * number. The presence entry's icon and note are posted as separate handler messages.
     */
    private void setSipPresence(String address) {
        Logger.info((new StringBuilder())
                .append("MessagesActivity :setSipPresence of ").append(address)
                .toString());
        PresenceService presenceLisnener = VippieApplication
                .getSipManager().getPresenceService();

        SipUri sipUri;
        SipContactsSync sipContacts = VippieApplication.getSipManager().getContactsSync();
        if (address != null) {
            address = sipContacts.getVippieNumber(address);
            sipUri = SipUri.create(address,
                    SipServersManager.findServerForNumber(address), "", "");
            if (sipUri != null) {
                com.jalvatra.sip.Presence presenceEntry = presenceLisnener.getPresenceFor(sipUri);
                Logger.debug((new StringBuilder())
                        .append("Regualr Contact entry: sipuri: ")
                        .append(sipUri.toString()).append("presence status: ")
                        .append(presenceEntry.getStatus()).toString());
                postPresence(presenceEntry.getIconResource());
                postStatus(presenceEntry.getPresenceNote());
            }
        }
    }

    /**
     * Posted as what 3 with the icon resource in arg1.
     */
    private void postPresence(int presence) {
        Message msg = handler.obtainMessage(3, presence, 0);
        handler.sendMessage(msg);
    }

    /**
     * Posted as what 5 with the status text as the object.
     */
    private void postStatus(String status) {
        Message msg = handler.obtainMessage(5, status);
        handler.sendMessage(msg);
    }

    private void setXmppPresence(XmppUri xmppUri) {
        postPresence(Presence.getStatusIcon(VippieApplication
                .getXmppManager().getContactProvider().getPresenceByJid(xmppUri.getAddress()).getPresenceCode()));
    }

    /**
     * The map answers with request code 8; the case for code 8 in onActivityResult reads its
     * "intent_markers" list and "intent_zoom" value and sends them with sendLocation.
     */
    final void openMap() {
        Intent intent = new Intent(this, MapActivity.class);
        intent.putExtra("intent_markers", true);
        startActivityForResult(intent, 8);
    }

    /**
     * The capture is written to a fixed temporary file on external storage, so each photo
     * overwrites the last. The URI is kept in attachmentUri for the case for code 2, and a device
     * with no camera app only prints the stack trace.
     */
    final void openCamera() {
        Intent cameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");
        attachmentUri = Uri.fromFile(new File(Environment
                .getExternalStorageDirectory(), "tmp_sms_img.jpg"));
        cameraIntent.putExtra("output", attachmentUri);
        try {
            startActivityForResult(cameraIntent, 2);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * The local-only extra was added in API level 11, so older devices get the picker without it.
     * The chooser answers with request code 3.
     */
    final void openGallery() {
        Intent intent = new Intent("android.intent.action.PICK",
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        try {
            intent.setType("image/*");
            if (DeviceInfo.getSdkVersion() >= 11)
                intent.putExtra("android.intent.extra.LOCAL_ONLY", true);
            startActivityForResult(
                    Intent.createChooser(intent, "Complete action using"), 3);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Crops attachmentUri as JPEG into a new file with a generated name under the attachments
     * folder. The result comes back as request code 6, and the URI in its data is the one read in
     * onActivityResult.
     */
    private void startCrop() {
        System.gc();
        Intent cropIntent = new Intent(this, CropImageActivity.class);
        cropIntent.setDataAndType(attachmentUri, "image/jpeg");
        applyCropExtras(cropIntent);
        cropIntent.putExtra("scale", true);
        String localPath = "/sdcard/AppFiles/attachments/";
        cropOutputUri = Uri.fromFile(new File(localPath, AttachmentUtils.generateFileName()
                + ".jpg"));
        cropIntent.putExtra("output", cropOutputUri);
        startActivityForResult(cropIntent, 6);
    }

    /**
     * Protected so that a subclass can change the requested output size and aspect ratio.
     */
    protected void applyCropExtras(Intent cropIntent) {
        cropIntent.putExtra("outputX", 1280);
        cropIntent.putExtra("outputY", 768);
        cropIntent.putExtra("aspectX", 16);
        cropIntent.putExtra("aspectY", 9);
    }

    /**
     * The recorder gets a 30-limit duration extra and a new .3gp path to save to, and returns that
     * path under "path" with request code 0.
     */
    final void startAudioRecord() {
        Intent recordIntent = new Intent(getApplicationContext(),
                AudioRecordActivity.class);
        recordIntent.putExtra("durationLimit", 30);
        String localPath = "/sdcard/AppFiles/attachments/";
        String fileSavePath = Uri.fromFile(
                new File(localPath, AttachmentUtils.generateFileName() + ".3gp"))
                .getPath();
        recordIntent.putExtra("fileSavePath", fileSavePath);
        startActivityForResult(recordIntent, 0);
    }

    /**
     * The duration limit is given in seconds. Only Nexus phones get an explicit output file, which
     * the case for code 5 in onActivityResult reads back from cameraUri.
     */
    final void openVideoCapture() {
        Intent captureVideoIntent = new Intent(
                "android.media.action.VIDEO_CAPTURE");
        if (DeviceInfo.isNexusPhone()) {
            Logger.debug("MessagesActivity: special case for google Nexus video capture");
            cameraUri = createVideoUri(2);
            captureVideoIntent.putExtra("output", cameraUri);
        }
        captureVideoIntent.putExtra("android.intent.extra.durationLimit", 10);
        startActivityForResult(captureVideoIntent, 5);
    }

    /**
     * Only error code "999" shows a toast; any other code is ignored here.
     */
    final void showAttachmentError(String error_code) {
        if ("999".equals(error_code)) {
            Toast.makeText(context,
                    "Problem with memory during attachment send", 0).show();
        }
    }

    synchronized void setReady(boolean ready) {
        this.ready = ready;
        if (ready && refreshPending)
            refreshList(false);
    }

    /**
     * Unless force is set, a refresh asked for before the list is ready is only recorded, and
     * setReady(true) runs it later; a refresh that runs clears refreshPending.
     */
    private synchronized void refreshList(boolean force) {
        if (!force && !ready)
            refreshPending = true;
        else {
            refreshPending = false;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Ignored while the list is empty. Otherwise the progress update is moved to the UI thread
     * with runOnUiThread, since it touches list views.
     */
    @Override
    public void onAttachmentUpdated(Long id, int precent) {
        BaseMessagesAdapter adapter = (BaseMessagesAdapter) getListAdapter();
        int adapterCount = adapter.getCount();
        if (adapterCount > 0) {
            Logger.debug("zzz onProgressChanged: adapterCount" + adapterCount);
            runOnUiThread(new UpdateCountRunnable(this, adapter, id, precent));
        }
    }

    /**
     * Replaces the selected text, or inserts at the cursor when start equals end, with the
     * emoticon text and a space. min and max are used because a selection made backwards has start
     * after end; for example start 7 and end 3 replace characters 3 to 7.
     */
    @Override
    public void onEmotIconPicked(Emoticon emotIcon) {
        Logger.info((new StringBuilder())
                .append("MessagesActivity onEmotIconPicked: ").append(emotIcon)
                .toString());
        int start = messageEdit.getSelectionStart();
        int end = messageEdit.getSelectionEnd();
        String extraSpace = " ";
        String text = (new StringBuilder()).append(emotIcon.getText())
                .append(extraSpace).toString();
        messageEdit.getText().replace(
                Math.min(start, end),
                Math.max(start, end),
                text, 0, text.length());
    }

    /**
     * The popup fills the width, is one bar high and is placed just below the bottom edge of the
     * title panel's visible rectangle.
     */
    protected void showThreadActionsPopup(Context mContext, ImageButton anchor) {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService("layout_inflater");
        View contactActionLayout = inflater.inflate(R.layout.messages_thread_actions_popup, null);
        threadActionsPopup = new PopupWindow(contactActionLayout,
                LayoutParams.FILL_PARENT,
                getResources().getDimensionPixelOffset(R.dimen.bars_height));
        setupThreadActions(mContext, threadActionsPopup, contactActionLayout, hasContact());
        configurePopup(threadActionsPopup);
        threadActionsPopup
                .setTouchInterceptor(new ScrollOnTouchListener(this));
        Rect rect = new Rect();
        titlePanel.getGlobalVisibleRect(rect);
        int y = rect.bottom;
        Logger.debug((new StringBuilder())
                .append("Contacts: clicked at x,y: 0 , ").append(y).toString());
        // Gravity 0 places the popup at x 0 and the given y in screen coordinates.
        threadActionsPopup.showAtLocation(anchor, 0, 0, y);
    }

    protected boolean hasContact() {
        return contact != null && contact.getId() != -1L;
    }

    final void dismissThreadActions() {
        threadActionsPopup.dismiss();
    }

    /**
     * When a saved contact exists, the add-contact view is hidden and the other view opens the
     * contact through RefreshOnClickListener. Without a contact, that view is hidden and the add
     * view starts AddContactListener.
     */
    private void setupThreadActions(Context mContext, PopupWindow popup,
                                    View contactActionLayout, boolean firstLetterFilter) {
        ImageView callImg = (ImageView) contactActionLayout
                .findViewById(R.id.messages_thread_actions_call);
        ImageView deleteImg = (ImageView) contactActionLayout
                .findViewById(R.id.messages_thread_actions_video);
        ImageView refreshImg = (ImageView) contactActionLayout
                .findViewById(R.id.messages_thread_actions_info);
        ImageView infoImg = (ImageView) contactActionLayout
                .findViewById(R.id.messages_thread_actions_add);
        ImageView clearImg = (ImageView) contactActionLayout
                .findViewById(R.id.messages_thread_actions_clear);
        callImg.setOnClickListener(new ForwardOnClickListener(this));
        deleteImg.setOnClickListener(new DeleteOnClickListener(this));
        clearImg.setOnClickListener(new ClearOnClickListener(this));
        if (firstLetterFilter) {
            infoImg.setVisibility(View.GONE);
            refreshImg.setVisibility(View.VISIBLE);
            refreshImg.setOnClickListener(new RefreshOnClickListener(this));
        } else {
            refreshImg.setVisibility(View.GONE);
            infoImg.setVisibility(View.VISIBLE);
            infoImg.setOnClickListener(new AddContactListener(this));
        }
    }

    /**
     * The popup is one bar high and is placed so that its bottom edge meets the top of the main
     * panel: for example a panel top of 900 and a bar height of 96 give y 804.
     */
    protected void showAttachmentPopup(Context mContext, ImageView anchor) {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService("layout_inflater");
        View attachmentLayout = inflater.inflate(R.layout.messages_attachment_popup, null);
        attachmentPopup = new PopupWindow(attachmentLayout,
                LayoutParams.FILL_PARENT,
                getResources().getDimensionPixelOffset(R.dimen.bars_height));
        setupAttachmentButtons(mContext, attachmentPopup, attachmentLayout);
        configurePopup(attachmentPopup);
        attachmentPopup.setTouchInterceptor(new AttachmentTouchListener(this));
        attachmentPopup.setOnDismissListener(createDismissListener());
        Rect rect = new Rect();
        mainPanel.getGlobalVisibleRect(rect);
        int popHeight = getResources().getDimensionPixelSize(R.dimen.bars_height);
        int y = rect.top;
        Logger.debug((new StringBuilder()).append("Contacts: clicked at x,y: 0 , ")
                .append(y).toString());
        attachmentPopup.showAtLocation(anchor, 0, 0, y - popHeight);
    }

    /**
     * A background drawable is set so that the popup closes on touches outside it, which needs a
     * background on older Android releases.
     */
    private void configurePopup(PopupWindow popupWindow) {
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setAnimationStyle(R.style.attachments_animation);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
    }

    protected PopupWindow.OnDismissListener createDismissListener() {
        return new ActivityPopupDismissListener(this);
    }

    protected void dismissAttachmentPopup() {
        attachmentPopup.dismiss();
    }

    /**
     * The location and gallery buttons always get their actions. In attachment mode the audio,
     * video and camera buttons all share one not-allowed listener instead of starting a capture.
     */
    private void setupAttachmentButtons(Context mContext, PopupWindow popup,
                                        View contactActionLayout) {
        ImageView callImg = (ImageView) contactActionLayout
                .findViewById(R.id.messages_attachment_gallery);
        ImageView deleteImg = (ImageView) contactActionLayout
                .findViewById(R.id.messages_attachment_record_audio);
        ImageView refreshImg = (ImageView) contactActionLayout
                .findViewById(R.id.messages_attachment_photo);
        ImageView infoImg = (ImageView) contactActionLayout
                .findViewById(R.id.messages_attachment_record_video);
        ImageButton geolocationImg = (ImageButton) contactActionLayout
                .findViewById(R.id.messages_attachment_send_locations);
        View spacer = contactActionLayout.findViewById(R.id.messages_attachment_send_locations_spacer);
        setButtonAndSpacerVisibility(geolocationImg, spacer, 0);
        geolocationImg.setOnClickListener(new OpenMapClickListener(this));
        callImg.setOnClickListener(new GalleryClickListener(this));
        if (!attachmentMode) {
            deleteImg.setOnClickListener(new AudioClickListener(this));
            infoImg.setOnClickListener(new VideoClickListener(this));
            refreshImg.setOnClickListener(new CameraClickListener(this));
        } else {
            AttachNotAllowedClickListener listener = new AttachNotAllowedClickListener(this);
            deleteImg.setOnClickListener(listener);
            infoImg.setOnClickListener(listener);
            refreshImg.setOnClickListener(listener);
        }
    }

    private void setButtonAndSpacerVisibility(ImageButton geolocationImg,
                                              View spacer, int visibility) {
        geolocationImg.setVisibility(visibility);
        spacer.setVisibility(visibility);
    }

    /**
     * Reads the text between the typing_state tags: the start index adds 14, the length of
     * "<typing_state>", to land just after the opening tag. Content without those tags makes
     * substring throw, which is logged. The title changes only when the sender's user matches
     * address or its login matches login; "start" appends the typing text to the name, and any
     * other state restores the plain name.
     */
    @Override
    public void onSipMessage(SipUri from, String content) {
        Logger.debug((new StringBuilder()).append("MessagesActivity: ").append(content).toString());
        try {
            int startState = content.indexOf("<typing_state>") + 14;
            int endState = content.indexOf("</typing_state>");
            String state = content.substring(startState, endState);
            if (from != null && (from.getUser().equals(address)
                    || from.getLogin().equals(login))) {
                if ("start".equals(state)) {
                    titleBar.setTitle((new StringBuilder())
                            .append(displayName).append(" ").append(context.getString(R.string.message_typing))
                            .toString());
                    titleBar.showTyping();
                } else {
                    titleBar.setTitle(displayName);
                    titleBar.hideTyping();
                }
            }
        } catch (Exception e) {
            Logger.warn("MessagesActivity: ", e);
        }
    }

    protected void showKeyboard() {
        try {
            // Mode 4 is the soft input state for showing the keyboard; a failure is logged and the
            // keyboard stays hidden.
            getWindow().setSoftInputMode(4);
        } catch (Exception e) {
            Logger.warn("Problem showing keyboard, will not show", e);
        }
    }

}
