/*
 * A MessagesActivity variant for the in-call screen without attachments. It has its own layout,
 * uses the calling adapter, gives the message-text setters empty bodies and hides the attach
 * button.
 */
package com.dalromex.dbtel.messages;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dalromex.dbtel.messages.widget.BaseMessagesAdapter;
import com.dalromex.dbtel.messages.widget.CallingMessagesListAdapter;
import com.jalvatra.message.Message2;
import com.jalvatra.util.Uri;

public class MessagesActivityCalling extends MessagesActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FocusRunnable is posted to run 500 ms after creation, and the attach button inherited
        // from MessagesActivity is hidden, so no attachment can be picked here.
        handler.postDelayed(new FocusRunnable(this), 500);
        attachButton.setVisibility(View.GONE);
    }

    @Override
    protected void setLayout() {
        setContentView(com.dalromex.dbtel.R.layout.messages_calling);
    }

    /**
     * Launch intent carrying the URI's address, its XMPP flag as the messages type and its login.
     */
    public static Intent createIntent(Context context, Uri simpleUri) {
        Intent intent = new Intent(context, MessagesActivityCalling.class);
        setAddressExtra(intent, simpleUri.getAddress());
        setMessagesTypeExtra(intent, Message2.getXmppFlag(simpleUri));
        setLoginExtra(intent, simpleUri.getLogin());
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
    protected void setMessageText(String text) {
        //do not set it on calling
    }
}
