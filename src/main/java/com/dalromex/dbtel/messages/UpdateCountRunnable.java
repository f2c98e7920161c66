/*
 * Posted task that finds the item's adapter index from its id when it runs. It passes that index,
 * with the stored position value, to the activity's updateProgress.
 */
package com.dalromex.dbtel.messages;

import com.dalromex.dbtel.messages.widget.BaseMessagesAdapter;

class UpdateCountRunnable implements Runnable {
    final MessagesActivity activity;
    final BaseMessagesAdapter widget;
    final Long itemId;
    final int position;

    UpdateCountRunnable(MessagesActivity activity,
            BaseMessagesAdapter widget, Long itemId, int position) {
        this.activity = activity;
        this.widget = widget;
        this.itemId = itemId;
        this.position = position;
    }

    @Override
    public void run() {
        // The lookup happens at run time, so the index matches the adapter's contents when the
        // task executes, not when it was created.
        int index = this.widget.findPosition(this.itemId);
        this.activity.updateProgress(index, this.position);
    }

}
