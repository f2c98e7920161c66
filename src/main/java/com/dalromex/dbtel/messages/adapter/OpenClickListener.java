/*
 * Bubble tap handler for playable rows that opens the item's attachment.
 */
package com.dalromex.dbtel.messages.adapter;

import android.view.View;

class OpenClickListener implements View.OnClickListener {
    final AttachmentItem item;

    OpenClickListener(AttachmentItem item) {
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        this.item.openAttachment();
    }
}
