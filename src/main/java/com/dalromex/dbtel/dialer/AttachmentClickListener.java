/*
 * Handles taps on the in-call attachment button. For calls that are not internal it opens the
 * calling-attachments messages screen for the current call's URI; for internal calls it shows a
 * long toast built from message_not_vippie and the app name.
 */
package com.dalromex.dbtel.dialer;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.dalromex.dbtel.R;
import com.dalromex.dbtel.messages.MessagesActivityAttachmentsCalling;
import com.dalromex.dbtel.sip.SipCallUtils;

class AttachmentClickListener implements View.OnClickListener {
    final ActiveCallContent content;

    AttachmentClickListener(ActiveCallContent content) {
        this.content = content;
    }

    @Override
    public void onClick(View v) {
        if (!SipCallUtils.isInternalCall(content.currentCall)) {
            Intent intent = MessagesActivityAttachmentsCalling.createIntent(content.activity, content.getCurrentAccount().getUri());
            content.activity.startActivity(intent);
        } else {
            String message = String.format(content.activity.getString(R.string.message_not_vippie), content.activity.getString(R.string.app_name));
            Toast toast = Toast.makeText(content.activity.getApplicationContext(), message, Toast.LENGTH_LONG);
            toast.show();
        }
    }
}
