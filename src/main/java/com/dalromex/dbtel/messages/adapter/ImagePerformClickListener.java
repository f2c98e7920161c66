/*
 * Forwards taps on the view button to the message bubble, which opens the attachment in playable
 * rows.
 */
package com.dalromex.dbtel.messages.adapter;

import android.view.View;

class ImagePerformClickListener implements View.OnClickListener {
    final AttachmentItem item;

    final MessageViewHolder holder;

    ImagePerformClickListener(AttachmentItem item, MessageViewHolder holder) {
        this.item = item;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {

        this.holder.messageContainer.performClick();
    }
}
