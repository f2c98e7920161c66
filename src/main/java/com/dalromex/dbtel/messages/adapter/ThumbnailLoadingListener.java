/*
 * Image-loader callback for a video thumbnail in a row. The row spinner is shown when loading
 * starts and hidden at either end callback. onLoadEnded puts the play icon on the plain video
 * background, while onLoadSuccess puts the loaded bitmap behind that icon. The row position goes
 * to TagCheckingImageListener.
 */
package com.dalromex.dbtel.messages.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.dalromex.dbtel.R;

class ThumbnailLoadingListener extends TagCheckingImageListener {
	final VideoMessage videoMessage;
	final MessageViewHolder holder;
	
    ThumbnailLoadingListener(VideoMessage videoMessage, int position, MessageViewHolder holder) {
        super(position);
        this.videoMessage = videoMessage;
        this.holder = holder;
    }
    
    @Override
    public void onLoadEnded(String imageUri, View view) {
        // No bitmap is used here; the row gets the plain video background with the play icon
        // centered on it.
        holder.attachmentSpinner.setVisibility(View.GONE);
        ImageView iv = (ImageView) view;
        iv.setBackgroundResource(R.drawable.bck_video_play);
        iv.setImageResource(R.drawable.button_attachments_play);
        iv.setScaleType(ImageView.ScaleType.CENTER);
    }

    @Override
    public void onLoadStart(String imageUri, View view) {
        holder.attachmentSpinner.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadSuccess(String imageUri, View view, Bitmap loadedImage) {
    	holder.attachmentSpinner.setVisibility(View.GONE);
        ImageView iv = (ImageView) view;
        // The bitmap goes in the background so the play button sits on top as the foreground
        // image, centered without scaling.
        iv.setBackgroundDrawable(new BitmapDrawable(videoMessage.adapterParams.context.getResources(), loadedImage));
        iv.setImageResource(R.drawable.button_attachments_play);
        iv.setScaleType(ImageView.ScaleType.CENTER);
    }
}
