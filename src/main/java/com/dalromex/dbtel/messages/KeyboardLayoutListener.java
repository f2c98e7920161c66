/*
 * Layout listener that guesses whether the soft keyboard is open from how much shorter the
 * activity's root view is than the window's root view. While the attachment popup is showing, the
 * keyboard was open and the activity can send, the listener closes the popup and shows it again
 * anchored to the attach button.
 */
package com.dalromex.dbtel.messages;

import android.content.Context;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.jalvatra.util.Logger;

class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final MessagesActivity activity;
    private boolean keyboardShown;

    KeyboardLayoutListener(MessagesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {

        // Example: a window height of 1920 and a content height of 1200 give 720, read as keyboard
        // open; 1920 and 1850 give 70, read as closed.
        int heightDiff = this.activity.rootView.getRootView().getHeight() - this.activity.rootView.getHeight();

        Logger.info("MessagesActivity onGlobalLayout called, heightDiff: " + heightDiff);

        // keyboardShown still holds the result of the previous layout pass here, because it is
        // only updated below.
        if (this.activity.attachmentPopup != null && this.activity.attachmentPopup.isShowing() && keyboardShown && this.activity.canSend()) {
            this.activity.attachmentPopup.dismiss();
            this.activity.showAttachmentPopup(this.activity.context, (ImageView) this.activity.attachButton);
        }

        if (heightDiff > 100) {
            keyboardShown = true;
        } else {
            keyboardShown = false;
        }

    }
}
