/*
 * Posted task that clicks the activity's attach button, and does nothing when the button is null.
 */
package com.dalromex.dbtel.messages;

class PerformClickRunnable implements Runnable {

    final MessagesActivity activity;

    PerformClickRunnable(MessagesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {

        if (activity.attachButton != null)
            activity.attachButton.performClick();
    }

}
