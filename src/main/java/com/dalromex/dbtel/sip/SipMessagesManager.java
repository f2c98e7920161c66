/*
 * Sends SIP MESSAGE and INFO requests through the bound SIP service and handles incoming messages.
 * An outgoing address without a domain gets the account host, plus ":port" unless the port is
 * 5060. Incoming text is first checked for a delivery-confirmation id. Otherwise any message id is
 * answered with a confirmation message, and the text is stored and notified. The nested
 * MessagesReceiver turns service broadcasts into received messages, send-status updates and
 * listener calls for SIP INFO XML.
 */
package com.dalromex.dbtel.sip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalromex.dbtel.VippieApplication;
import com.dalromex.dbtel.features.attachment.Attachment;
import com.dalromex.dbtel.features.attachment.AttachmentUtils;
import com.dalromex.dbtel.features.voicemail.MainVoicemailActivity;
import com.dalromex.dbtel.messages.TypedMessage;
import com.dalromex.dbtel.util.NotificationHelper;
import com.jalvatra.message.Message2;
import com.jalvatra.message.MessageDao;
import com.jalvatra.sip.BaseMessagesManager;
import com.jalvatra.sip.IncomingMessageRouter;
import com.jalvatra.sip.SipAccount;
import com.jalvatra.sip.SipEngine2;
import com.jalvatra.sip.SipEventCallback;
import com.jalvatra.sip.SipMessage;
import com.jalvatra.sip.SipUri;
import com.jalvatra.util.Logger;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

public class SipMessagesManager extends BaseMessagesManager implements SipEventCallback
{

	/**
	 * Copy-on-write set: listeners may be added or removed while notifyListeners iterates, and a
	 * listener added twice is kept once.
	 */
	private final CopyOnWriteArraySet<SipMessageListener> listeners = new CopyOnWriteArraySet<SipMessageListener>();

	protected SipMessagesManager()
	{
		
	}

	@Override
	public void addListener(SipMessageListener messageListener)
	{
		listeners.add(messageListener);
	}
	
	@Override
	public void removeListener(SipMessageListener messageListener)
	{
		listeners.remove(messageListener);
	}
	
	@Override
	public void notifyListeners(SipUri sipUri, String sipInfo)
	{
		for( SipMessageListener sipInfoListener : listeners )
			sipInfoListener.onSipMessage(sipUri, sipInfo);
	}

	public static String extractSipInfo(String sipInfoBody)
	{
		try
		{
			// Returns the text from "<?xml" through "</info>" inclusive, or "" when a marker is
			// missing. startIndex must be above 0, so XML at the very start of the body is also
			// rejected. A null body is caught, logged, and gives "".
			int startIndex = sipInfoBody.indexOf("<?xml");
			int endIndex = sipInfoBody.indexOf("</info>", startIndex);

			if( startIndex > 0 && endIndex > 0 ) return sipInfoBody.substring(startIndex, endIndex + "</info>".length());
		}
		catch( Exception e )
		{
			Logger.warn("SipMessagesManager: error parsing sipinfo: " + sipInfoBody, e);
		}

		return "";
	}
	
	
	/** 
	 * Parses the 'From' header and returns its SipUri.
	 */
	public static SipUri parseSipInfoUri(String sipInfoBody)
	{
		// indexOf gives -1 when the prefix is absent, and adding 7 makes the start 6. For From:
		// "Al" <sip:al@h>, the text passed to SipUri.parse is Al" <sip:al@h. If no '>' follows,
		// substring throws StringIndexOutOfBoundsException to the caller.
		int fromStart = sipInfoBody.indexOf("From: \"") + "From: \"".length();
		int fromEnd = sipInfoBody.indexOf(">", fromStart);

		String fromUser = sipInfoBody.substring(fromStart, fromEnd);
		SipUri uri = SipUri.parse(fromUser);

		return uri;
	}

	/**Sends SIP Message. Returns true if message was successfully sent. 
	 * @param body - body of the message
	 * @param contentType - content type
	 * @param messageId - id of the message
	 * @param toSipUri - sip uri of message destination 
	 */
	@Override
	public boolean sendMessage( String body, String contentType, String messageId, SipUri toSipUri)
	{

		boolean sendResult = false;

		try
		{
			if( toSipUri.hasNoDomain() ) {
				SipAccount account = this.getEngine().getAccount();
				// For example, host "pbx" with port 5070 gives "pbx:5070", and port 5060 gives
				// "pbx".
				String stringuri = account.port == 5060 ? account.host : account.host + ":" + account.port;
				
				toSipUri = SipUri.withDomain(toSipUri, stringuri);
			}

			// A CRLF is appended to the body before sending. Any exception is logged at debug
			// level and gives false.
			sendResult = SipManager.getService().sendMessage(body + "\r\n", toSipUri.getUriStringWithScheme(), contentType, null, messageId);
			Logger.debug("SipMessagesManager message sent: " + sendResult);
		}
		catch( Exception e )
		{
			Logger.debug(e);
			sendResult = false;
		}

		return sendResult;

	}

	@Override
	public boolean sendMessage( SipMessage sipMessage, String fromId )
	{

		boolean messageSent = false;

		try
		{
			SipUri toSipUri = sipMessage.getRemoteUri();

			if( toSipUri.hasNoDomain() ) {
				SipAccount account = this.getEngine().getAccount();
				String stringuri = account.port == 5060 ? account.host : account.host + ":" + account.port;
				
				toSipUri = SipUri.withDomain(toSipUri, stringuri);
			}

			messageSent = SipManager.getService().sendMessage(sipMessage.getBody(), toSipUri.getUriStringWithScheme(), sipMessage.getContentType(),
					sipMessage.getMessageId(), fromId);
			Logger.debug("SipMessagesManager message sent: " + messageSent);

			// The base class records the message only after the service accepted it, and its
			// result becomes the return value.
			if( messageSent ) messageSent = super.sendMessage(sipMessage, fromId);
		}
		catch( Exception e )
		{
			Logger.debug(e);
			messageSent = false;
		}

		return messageSent;
	}

	@Override
	protected void onMessageReceived( SipMessage sipMessage )
	{
		MessageDao messagesCache = VippieApplication.getMessagesCache();
		String content = sipMessage.getBody();

		String confirmId = Message2.extractConfirmationId(content);

		// A confirmation body only marks the outgoing message as delivered. It is not stored,
		// notified or passed to the base class.
		if( !"".equals(confirmId) ) {
			Logger.info("Sip messages manager: confirming outgoing sms: " + content); 
			messagesCache.confirmDelivered(Message2.createId(confirmId));
		}
		else
		{
			String messageId = Message2.extractId(content);
			if( !"".equals(messageId) ) {

				String confirmationTag = Message2.createConfirmationTag(messageId);
				String from = sipMessage.getRemoteUri().getUser();
				
				if( !"".equals(from) ) {
					
					// The acknowledgement goes to the sender's user on the server chosen for that
					// number and is sent with fromId "-1".
					SipUri toUri = SipUri.create(from, SipServersManager.findServerForNumber(from), "", "");
					
					SipMessage confirmationMessage = new SipMessage("text/plain", toUri, null, confirmationTag);

					Logger.info("Sip messages manager: confirming incoming sms for: " + toUri.toDisplayString());

					this.sendMessage(confirmationMessage, "-1");
				}
				else
				{
					Logger.error("Sip messages manager: problem confirming incoming sms for: " + sipMessage.getRemoteUri());
				}

			}

			// The id is stripped before storing, whether or not a confirmation was sent.
			content = Message2.stripId(content);

			Attachment attachment = Attachment.parse(content);

			// A message whose remote URI has no number is neither stored nor notified, but it
			// still reaches the base class.
			if( sipMessage.getRemoteUri().getNumber() != null ) {
				String phoneNumber = SipServersManager.withCountryPrefix(sipMessage.getRemoteUri().getNumber());

				// save to database
				messagesCache.insertMessage(TypedMessage.createText(0, phoneNumber, sipMessage.getRemoteUri()
						.getUser(), content, sipMessage.getTimestamp(), AttachmentUtils.getType(attachment)), false);

				ArrayList<String> waitingPhoneNumbers = VippieApplication.getPendingNumbers();

				// A message id already in the pending list is removed from it and shows no
				// notification. The message was inserted above in either case.
				if( waitingPhoneNumbers != null && waitingPhoneNumbers.contains(sipMessage.getMessageId()) ) {
					Logger.info("SipMessagesManager: Message already recieved, ignoring.");
					VippieApplication.removePendingNumber(sipMessage.getMessageId());
				}
				else
				{
					// show notification
					NotificationHelper.showMessageNotification(0, VippieApplication.getAppContext(),
							phoneNumber, content, sipMessage.getRemoteUri().getUser());
				}
			}

			super.onMessageReceived(sipMessage);
		}
	}

	@Override
	protected void onMessageSent( SipMessage sipMessage, String fromId )
	{
		super.onMessageSent(sipMessage, fromId);
	}

	@Override
	protected void onSipStart(SipEngine2 sipEngine)
	{
		super.onSipStart(sipEngine);
	}

	@Override
	protected void onSipStop()
	{
		super.onSipStop();
	}

	/**
	 * Presence events are ignored by this manager.
	 */
	@Override
	public void onPresenceChanged( SipUri from, int code, String body )
	{
	}

	@Override
	public void onPresencesCleared()
	{
	}

	@Override
	public void onPresenceNoteChanged( SipUri from, String body )
	{
	}

	/**
	 * Sends a SIP INFO notice; it goes to the host of the account when the address has none.
	 */
	@Override
	public boolean sendInfo( String body, String contentType, String callId, SipUri toSipUri )
	{
		try
		{
			if( toSipUri.hasNoDomain() ) {
				SipAccount account = this.getEngine().getAccount();
				String stringuri = account.port == 5060 ? account.host : account.host + ":" + account.port;

				toSipUri = SipUri.withDomain(toSipUri, stringuri);
			}

			// Any exception, including one from resolving the domain, gives false.
			return SipManager.getService().sendInfo(body, toSipUri.getUriStringWithScheme(), contentType, callId);
		}
		catch( Exception e )
		{
			Logger.debug(e);
			return false;
		}
	}

	/**
	 * Handles the service's message broadcasts. Each action string is checked in turn, and only
	 * the matching block runs.
	 */
	public static class MessagesReceiver extends BroadcastReceiver
	{

		@Override
		public void onReceive( Context context, Intent intent )
		{

			String action = intent.getAction();

			if( "com.dalromex.dbtel.MESSAGE_RECEIVED".equals(action) ) {

				String from = intent.getStringExtra("EXTRA_MESSAGE_FROM");
				String messageContentType = intent.getStringExtra("EXTRA_CONTENT_TYPE");
				String messageBody = intent.getStringExtra("EXTRA_MESSAGE_BODY");
				String messageId = intent.getStringExtra("EXTRA_MESSAGE_ID");

				Logger.info("Message Received: form=" + from + " content-type: " + messageContentType + " body: " + messageBody + " messageId="
						+ messageId);

				SipMessage sipMessage = new SipMessage(messageContentType, SipUri.parse(from), messageId, messageBody);

				// Every received body is also handed to MainVoicemailActivity.parseMessageList
				// after routing.
				IncomingMessageRouter.route(VippieApplication.getSipManager(), sipMessage);
				MainVoicemailActivity.parseMessageList(messageBody);
			}

			if( "com.dalromex.dbtel.MESSAGE_SEND_STATUS".equals(action) ) {

				String messageTo = intent.getStringExtra("EXTRA_MESSAGE_TO");
				String confirmationId = intent.getStringExtra("EXTRA_MESSAGE_CONFIRMATION_ID");
				// A missing status reads as -1 and counts as a failure. Only 2xx codes, such as
				// 202, confirm the send.
				int status = intent.getIntExtra("EXTRA_STATUS", -1);

				MessageDao messagesCache = VippieApplication.getMessagesCache();

				if( status >= 200 && status < 300 ) {
					messagesCache.confirmSent(messageTo, confirmationId, true);
					Logger.debug("Sip Messages confirm: " + messageTo);
				}
				else
				{
					messagesCache.confirmSent(messageTo, confirmationId, false);
					Logger.debug("Sip Messages not confirm: " + messageTo);
				}

			}

			if( "com.dalromex.dbtel.SIP_INFO_MSG".equals(action) ) {

				String sipInfoBody = intent.getStringExtra("EXTRA_SIP_INFO_BODY");

				// The URI is parsed before the XML is checked, so a body without '>' after the
				// From header throws here even when no listener would be called.
				SipUri sipInfoUri = SipMessagesManager.parseSipInfoUri(sipInfoBody);
				String xml = SipMessagesManager.extractSipInfo(sipInfoBody);

				if( !"".equals(xml) ) VippieApplication.getSipManager().getMessagesManager().notifyListeners(sipInfoUri, xml);
			}

		}

	}
	
}
