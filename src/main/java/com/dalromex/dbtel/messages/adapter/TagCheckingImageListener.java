/*
 * Base image-load listener that forwards loader callbacks only while the view still shows the row
 * it was created for. Each callback compares the view's tag, which must be an Integer, with the
 * stored position. On a match, start goes to onLoadStart, completion to onLoadSuccess, and failure
 * or cancellation to onLoadEnded. Otherwise the event is dropped, so a late load for a reused view
 * leaves its new row alone.
 */
package com.dalromex.dbtel.messages.adapter;

import android.graphics.Bitmap;
import android.view.View;

import com.jalvatra.util.Logger;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public abstract class TagCheckingImageListener extends SimpleImageLoadingListener {
    private int position;

    public TagCheckingImageListener(int position) {
        this.position = position;
    }

    public abstract void onLoadSuccess(String imageUri, View view, Bitmap loadedImage);

    public abstract void onLoadEnded(String imageUri, View view);

    public abstract void onLoadStart(String imageUri, View view);

    @Override
    public void onLoadingStarted(String imageUri, View view) {

        // A null or non-Integer tag throws here, as in every callback below.
        if (((Integer) view.getTag()).intValue() == this.position) {
            Logger.debug("zxz onStart");
            onLoadStart(imageUri, view);
        } else {
            Logger.debug("zxz onStartBlocked");
        }
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

        if (((Integer) view.getTag()).intValue() == this.position)
            onLoadEnded(imageUri, view);
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        if (((Integer) view.getTag()).intValue() == this.position)
            onLoadEnded(imageUri, view);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

        if (((Integer) view.getTag()).intValue() == this.position) {
            Logger.debug("zzz not blocked for pos: " + this.position);
            onLoadSuccess(imageUri, view, loadedImage);
        } else {
            Logger.debug("zzz blocked");
        }
    }
}
