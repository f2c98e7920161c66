/*
 * Posted task that opens the attachment popup, anchored on the attach button, only when the
 * activity reports canSend.
 */
package com.dalromex.dbtel.messages;

import android.content.Context;
import android.widget.ImageView;

class ShowAvatarRunnable implements Runnable {
    final MessagesActivity activity;

    ShowAvatarRunnable(MessagesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.canSend())
            activity.showAttachmentPopup((Context) activity.context,
                    (ImageView) activity.attachButton);
    }
}
