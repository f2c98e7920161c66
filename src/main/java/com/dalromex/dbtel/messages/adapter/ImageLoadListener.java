/*
 * Load listener for attachment pictures that acts only while the view's tag matches its row
 * position. On start it shows the spinner, clears the view's background and switches to
 * centre-crop so the picture fills the sized view. Success, failure and cancellation hide the
 * spinner.
 */
package com.dalromex.dbtel.messages.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.jalvatra.util.Logger;

class ImageLoadListener extends TagCheckingImageListener {
    final AttachmentItem item;

    final MessageViewHolder holder;

    ImageLoadListener(AttachmentItem item, int position, MessageViewHolder holder) {
        super(position);
        this.item = item;
        this.holder = holder;
    }

    @Override
    public void onLoadEnded(String imageUri, View view) {
        this.holder.attachmentSpinner.setVisibility(View.GONE);
    }

    @Override
    public void onLoadStart(String imageUri, View view) {
        Logger.debug("MessagesListAdapter onLoadingStarted");
        this.holder.attachmentSpinner.setVisibility(View.VISIBLE);
        view.setBackgroundDrawable(null);
        ((ImageView) view).setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    @Override
    public void onLoadSuccess(String imageUri, View view, Bitmap loadedImage) {
        this.holder.attachmentSpinner.setVisibility(View.GONE);
    }
}
