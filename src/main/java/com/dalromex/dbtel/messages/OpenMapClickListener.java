/*
 * Click handler for the location choice: it opens the map through the activity and then closes the
 * attachment popup.
 */
package com.dalromex.dbtel.messages;

import android.view.View;

class OpenMapClickListener implements View.OnClickListener {

    final MessagesActivity activity;

    OpenMapClickListener(MessagesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.openMap();
        this.activity.dismissAttachmentPopup();
    }
}
