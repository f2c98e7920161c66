/*
 * Click handler that refuses an attachment action by showing a short toast with the
 * message_att_not_allowed string through the activity's context; nothing else changes.
 */
package com.dalromex.dbtel.messages;

import android.view.View;
import android.widget.Toast;

import com.dalromex.dbtel.R;

class AttachNotAllowedClickListener implements View.OnClickListener {

    final MessagesActivity activity;

    AttachNotAllowedClickListener(MessagesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Toast.makeText(this.activity.context, R.string.message_att_not_allowed, Toast.LENGTH_SHORT).show();
    }
}
