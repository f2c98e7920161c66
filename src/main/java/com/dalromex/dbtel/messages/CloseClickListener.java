/*
 * Click handler that closes the messages screen by finishing the activity it was built with.
 */
package com.dalromex.dbtel.messages;

import android.view.View;

class CloseClickListener implements View.OnClickListener {

    final MessagesActivity activity;

    CloseClickListener(MessagesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
