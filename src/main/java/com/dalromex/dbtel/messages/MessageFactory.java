/*
 * Builds outgoing messages and stores them in the messages cache. Both methods create the message
 * through TypedMessage.createAttachment with the current time, set its sent flag from startLoad
 * and insert it. Text gets its tildes doubled and type -1. Attachments keep the raw body and take
 * the type parsed from it. Any exception is logged and null is returned, so callers must check for
 * null.
 */
package com.dalromex.dbtel.messages;

import com.dalromex.dbtel.VippieApplication;
import com.dalromex.dbtel.features.attachment.Attachment;
import com.dalromex.dbtel.features.attachment.AttachmentUtils;
import com.jalvatra.message.Message2;
import com.jalvatra.message.MessageDao;
import com.jalvatra.util.Logger;

import java.util.Calendar;

public class MessageFactory {

    public static Message2 createTextMessage(String login, String message,
            String messageRefId, int id, boolean startLoad,
            String peerKey) {

        Message2 msg = null;
        try {
            MessageDao cache = VippieApplication.getMessagesCache();
            // Doubling tildes, "a~b" to "a~~b", lets TildeEscaper.unescape restore the text.
            msg = TypedMessage.createAttachment(id, login, messageRefId,
                    TildeEscaper.escape(message),
                    Calendar.getInstance().getTime(), -1, peerKey);
            msg.setSent(startLoad);
            cache.insertMessage(msg, true);
        } catch (Exception e) {
            Logger.logException(e);
            msg = null;
        }
        return msg;
    }

    public static Message2 createAttachmentMessage(String login,
            String message, String messageRefId, int id, boolean startLoad,
            String peerKey) {

        Message2 msg = null;
        try {
            // A body that Attachment.parse or getType rejects by throwing ends in the null return
            // below.
            Attachment attachment = Attachment.parse(message);
            MessageDao cache = VippieApplication.getMessagesCache();
            msg = TypedMessage.createAttachment(id, login, messageRefId, message,
                    Calendar.getInstance().getTime(), AttachmentUtils.getType(attachment),
                    peerKey);
            msg.setSent(startLoad);
            cache.insertMessage(msg, true);
        } catch (Exception e) {
            Logger.logException(e);
            msg = null;
        }
        return msg;
    }

}
