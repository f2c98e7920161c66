/*
 * Bubble tap handler for downloadable rows that asks the item to save its attachment.
 */
package com.dalromex.dbtel.messages.adapter;

import android.view.View;

class DownloadClickListener implements View.OnClickListener {
    final AttachmentItem item;

    DownloadClickListener(AttachmentItem item) {
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        this.item.saveAttachment();
    }
}
