/*
 * Image-load listener for audio icons that only toggles the row's spinner. The spinner shows when
 * a load starts and hides on success, failure or cancellation. Callbacks come through
 * TagCheckingImageListener, so they act only while the view's tag equals the row position given
 * here.
 */
package com.dalromex.dbtel.messages.adapter;

import android.graphics.Bitmap;
import android.view.View;

class AudioImageLoadListener extends TagCheckingImageListener {
    final AudioMessageItem item;

    final MessageViewHolder holder;

    AudioImageLoadListener(AudioMessageItem item, int position, MessageViewHolder holder) {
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
        this.holder.attachmentSpinner.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadSuccess(String imageUri, View view, Bitmap loadedImage) {
        this.holder.attachmentSpinner.setVisibility(View.GONE);
    }
}
