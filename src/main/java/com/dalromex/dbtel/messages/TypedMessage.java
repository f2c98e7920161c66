/*
 * Message2 subclass with factories for new text and attachment messages; each factory starts the
 * message with id -1 and passes 0 for text or 1 for attachments as the thread id.
 */
package com.dalromex.dbtel.messages;

import com.jalvatra.message.Message2;

import java.util.Date;

public class TypedMessage extends Message2 {

    protected TypedMessage(long id, int type, String address, String subject, String text, Date date, int threadId, String threadType, int isReaded, String tag) {
        super(id, type, address, subject, text, date, threadId, isReaded, tag);
    }

    public static Message2 createText(int type, String address, String subject, String text, Date date, int isReaded) {
        // Text messages get an empty tag, while attachments take the caller's tag.
        return new TypedMessage(-1L, type, address, subject, text, date, getTextKind(), null, isReaded, "");
    }

    public static Message2 createAttachment(int type, String address, String subject, String text, Date date, int isReaded, String tag) {
        return new TypedMessage(-1L, type, address, subject, text, date, getAttachmentKind(), null, isReaded, tag);
    }

    public static int getTextKind() {
        return 0;
    }

    public static int getAttachmentKind() {
        return 1;
    }
}
