/*
 * Forwards taps on the download button to the message bubble, so the button does whatever the
 * bubble's current listener does.
 */
package com.dalromex.dbtel.messages.adapter;

import android.view.View;

class ButtonPerformClickListener implements View.OnClickListener {
    final AttachmentItem item;

    final MessageViewHolder holder;

    ButtonPerformClickListener(AttachmentItem item, MessageViewHolder holder) {
        this.item = item;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {

        this.holder.messageContainer.performClick();
    }
}
