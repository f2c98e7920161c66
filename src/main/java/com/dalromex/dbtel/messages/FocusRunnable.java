/*
 * Runnable that focuses the message input and asks the activity to show the keyboard; it does
 * nothing when the input view is not set.
 */
package com.dalromex.dbtel.messages;

class FocusRunnable implements Runnable {

    final MessagesActivityCalling activity;

    FocusRunnable(MessagesActivityCalling activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (this.activity.messageEdit != null) {
            this.activity.messageEdit.requestFocus();

            this.activity.showKeyboard();
            this.activity.showKeyboard();
        }
    }
}
