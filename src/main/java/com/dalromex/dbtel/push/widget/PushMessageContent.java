/*
 * Notification body for an incoming message push. After inflation it finds its views, wires the
 * body, reply box, reply button and call buttons to listeners built with this view, and starts
 * with the reply button disabled. setNotificationContentFromIntent reads sender, text and message
 * id from the intent and registers the id as pending. It then shows the sender name and current
 * time, and picks an attachment type from an int extra or the push key. Finally it renders the
 * body or an attachment label, optionally plays the ringtone and loads the avatar.
 */
package com.dalromex.dbtel.push.widget;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.format.Time;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalromex.dbtel.R;
import com.dalromex.dbtel.VippieApplication;
import com.dalromex.dbtel.messages.EmoticonImageGetter;
import com.dalromex.dbtel.messages.MessageHtmlFormatter;
import com.dalromex.dbtel.messages.TildeDetector;
import com.dalromex.dbtel.messages.TildeEscaper;
import com.dalromex.dbtel.push.PushAttachmentTypes;
import com.dalromex.dbtel.sip.SipServersManager;

public class PushMessageContent extends PushNotificationContent {

	private ImageView attachmentIcon;
	/**
	 * Kept in a field, so an intent with any other action reuses the value from the previous call,
	 * or 0 on first use.
	 */
	private int attachmentType;

	private ImageView avatarView;
	private TextView unusedTextView;
	private TextView fromView;
	private TextView bodyView;
	private TextView timeView;
	private ImageButton replyButton;
	private ImageButton callButton;
	private ImageButton videoCallButton;
	/**
	 * Package-private, like callerLogin, contactDisplayName and listener, so classes in this
	 * package can reach them.
	 */
	EditText replyEditText;

	String callerLogin;
	String contactDisplayName;
	PushMessageListener listener;
	
	private String messageId;

	private String messageText;

	private Context context;
	int messageCount = 0;

	public PushMessageContent(Context _context) {
		super(_context);
		this.context = _context;
	}

	public PushMessageContent(Context _context, AttributeSet attrs) {
		super(_context, attrs);
		this.context = _context;
	}

	public PushMessageContent(Context _context, AttributeSet attrs, int defStyle) {
		super(_context, attrs, defStyle);
		this.context = _context;
	}


	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		this.avatarView = null;
		this.unusedTextView = null;
		this.fromView = null;
		this.bodyView = null;
		this.timeView = null;
		this.replyEditText = null;
		this.replyButton = null;
		this.callButton = null;
		this.videoCallButton = null;
		this.listener = null;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		

		this.avatarView = (ImageView) findViewById(R.id.call_avatar);
		this.fromView = (TextView) findViewById(R.id.push_message_notification_from);
		this.bodyView = (TextView) findViewById(R.id.push_message_notification_message_body);
		if (this.bodyView != null) {
			this.bodyView.setOnClickListener(new PushMessageSendClickListener(this));
		}
		this.attachmentIcon = (ImageView) findViewById(R.id.attachment_icon);
		this.timeView = (TextView) findViewById(R.id.push_message_notification_time);

		this.replyEditText = (EditText) findViewById(R.id.push_message_notification_reply_msg_text);

		if (this.replyEditText != null) {
			this.replyEditText.addTextChangedListener(new ReplyTextWatcher(this));
			this.replyEditText.setOnClickListener(new PushMessageCloseClickListener(this));
		}

		this.replyButton = (ImageButton) findViewById(R.id.push_message_notification_reply_btn);
		if (this.replyButton != null) {
			this.replyButton.setOnClickListener(new PushMessageSendTextClickListener(this));
		}

		this.callButton = (ImageButton) findViewById(R.id.push_message_vippie_call);
		if (this.callButton != null) {
			this.callButton.setOnClickListener(new PushMessageCallClickListener(this));
		}

		this.videoCallButton = (ImageButton) findViewById(R.id.push_message_video_call);
		if (this.videoCallButton != null) {
			this.videoCallButton.setOnClickListener(new PushMessageSmsClickListener(this));
		}

		// The reply button starts disabled; both toggles below do nothing when the layout lacks
		// the button.
		disableReplyButton();
	}

	final void enableReplyButton() {
		if (replyButton != null)
			replyButton.setEnabled(true);
	}

	final void disableReplyButton() {
		if (replyButton != null)
			replyButton.setEnabled(false);
	}

	@Override
	protected int getNotificationLayout() {
		return R.layout.push_notification_message_content;
	}

	public void setListener(PushMessageListener listener) {
		this.listener = listener;
	}

	@Override
	public void setNotificationContentFromIntent(Intent intent) {

		this.callerLogin = PushAttachmentTypes.getCallerLogin(intent);
		messageText = intent.getStringExtra("message");
		messageId = intent.getStringExtra("id");

		// A null id skips the pending registration, but the notification is still filled in.
		if (messageId != null)
			VippieApplication.addPendingNumber(messageId);

		this.contactDisplayName = PushAttachmentTypes.getCallerDisplayName(intent);
		
		// The raw name is kept for the avatar lookup, while the shown name uses the
		// country-prefixed form.
		String oldContactDisplayName = contactDisplayName;

		contactDisplayName = SipServersManager.withCountryPrefix(contactDisplayName);

		String displayName = VippieApplication.getContactDisplayName(contactDisplayName);
		fromView.setText(displayName);

		showTimestamp();

		// With no action the type comes straight from the extra, defaulting to -1 (text). The push
		// action derives it from the key instead: "gm" gives 0 and "lm" gives 3.
		if (intent.getAction() == null) {
			this.attachmentType = intent.getIntExtra("extra_message_att_type", -1);
		} else if (intent.getAction().equals("ACTION_PUSH_NOTIFICATION_INTENT")) {
			String pushKey = PushAttachmentTypes.getPushKey(intent);
			this.attachmentType = PushAttachmentTypes.getAttachmentType(pushKey);
		}



		switch (attachmentType) {



		// Text starting with the location marker shows a GPS thumbnail; any other text falls
		// through into default.
		case -1:
			if (messageText.startsWith("~[LOC J:'")) {
				showGpsThumbnail();
				break;
			}



		// Default also covers any code outside -1 to 3, e.g. 7, so such a body is rendered as
		// text.
		default:
			if (attachmentIcon != null) {
				attachmentIcon.setVisibility(View.GONE);
			}

			// Text flagged by TildeDetector shows the unsupported-operation string. Other text is
			// unescaped, formatted to HTML and shown with emoticon images.
			if (TildeDetector.containsTilde(messageText)) {
				bodyView.setText(R.string.messages_unsupported_operation);
			} else {
				String escaped = TildeEscaper.unescape(messageText);
				String html = MessageHtmlFormatter.format(escaped);
				bodyView.setText(Html.fromHtml(html, new EmoticonImageGetter(context), null));
			}
			break;
		case 0:
			if (attachmentIcon != null) {
				attachmentIcon.setVisibility(View.VISIBLE);
				attachmentIcon.setImageResource(R.drawable.att_conv_image);
			}

			bodyView.setText(context.getString(R.string.image_attachment));
			break;
		case 1:
			if (attachmentIcon != null) {
				attachmentIcon.setVisibility(View.VISIBLE);
				attachmentIcon.setImageResource(R.drawable.att_conv_movie);
			}

			bodyView.setText(context.getString(R.string.video_attachment));
			break;
		case 2:
			if (attachmentIcon != null) {
				attachmentIcon.setVisibility(View.VISIBLE);
				attachmentIcon.setImageResource(R.drawable.att_conv_music);
			}

			bodyView.setText(context.getString(R.string.audio_attachment));
			break;
		case 3:
			showGpsThumbnail();
			break;
		}

		// A missing play_notification extra counts as true, so only an explicit false keeps the
		// ringtone silent.
		if (intent.getBooleanExtra("play_notification", true)) {
			VippieApplication.getSipManager().getAudioPlayer().playSmsRingtone();
		}

		loadAvatar(this.avatarView, oldContactDisplayName);
	}

	/**
	 * Used for location code 3 and for text with the location marker; the icon is optional, but
	 * bodyView must exist.
	 */
	protected void showGpsThumbnail() {
		if (attachmentIcon != null) {
			attachmentIcon.setVisibility(View.VISIBLE);
			attachmentIcon.setImageResource(R.drawable.att_conv_map);
		}
		bodyView.setText(context.getString(R.string.msg_threads_gps_thumbnail));
	}

	protected void showTimestamp() {
		Time time = new Time();

		time.setToNow();
		// Time.hour runs 0 to 23, so 9:05 pm shows as "21:05", with both fields zero-padded to two
		// digits.
		timeView.setText(String.format("%02d:%02d", time.hour, time.minute));
		timeView.setVisibility(View.VISIBLE);
	}
}
