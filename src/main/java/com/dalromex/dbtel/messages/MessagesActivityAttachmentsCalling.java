/*
 * A MessagesActivity variant for the in-call screen with attachments. It uses its own layout and
 * CallingMessagesListAdapter, and it dismisses popups through CallingDismissListener. It overrides
 * the message-text setters and the attachment-popup dismissal with empty bodies, so superclass
 * calls to them have no effect.
 */
package com.dalromex.dbtel.messages;

import android.content.Context;
import android.content.Intent;
import android.widget.PopupWindow;

import com.dalromex.dbtel.messages.widget.BaseMessagesAdapter;
import com.dalromex.dbtel.messages.widget.CallingMessagesListAdapter;
import com.jalvatra.message.Message2;
import com.jalvatra.util.Uri;

public class MessagesActivityAttachmentsCalling extends MessagesActivity {

    @Override
    protected void setLayout() {
        setContentView(com.dalromex.dbtel.R.layout.messages_attachments_calling);
    }
    
    /**
     * Builds the launch intent from a URI: its address, its XMPP flag as the messages type, its
     * login and the attachment extra. Only this last extra differs from
     * MessagesActivityCalling.createIntent.
     */
    public static Intent createIntent(Context context, Uri simpleUri) {
        Intent intent = new Intent(context, MessagesActivityAttachmentsCalling.class);
        setAddressExtra(intent, simpleUri.getAddress());
        setMessagesTypeExtra(intent, Message2.getXmppFlag(simpleUri));
        setLoginExtra(intent, simpleUri.getLogin());
        setAttachmentExtra(intent);
        return intent;
    }
    
    @Override
    protected BaseMessagesAdapter createAdapter() {
        return new CallingMessagesListAdapter(this);
    }

    @Override
    protected void setMessageTextRes(int resId) {
        //do not set it on calling
    }

    @Override
    protected PopupWindow.OnDismissListener createDismissListener() {
        return new CallingDismissListener(this);
    }

    @Override
    protected void setMessageText(String text) {
        //do not set it on calling
    }

    @Override
    protected void dismissAttachmentPopup() {
       //don't disable attachment popups when calling
    }


}
