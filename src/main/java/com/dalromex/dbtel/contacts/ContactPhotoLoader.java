/*
 * Receives a contact photo through the BitmapCallback interface and applies it to the contact info
 * avatar. A delivered bitmap is kept in a field, and the loader then posts itself to the
 * activity's handler, so run() changes the avatar views on that handler's thread. After cancel(),
 * no later bitmap is kept or posted.
 */
package com.dalromex.dbtel.contacts;

import android.graphics.Bitmap;

import com.dalromex.dbtel.R;
import com.dalromex.dbtel.features.profile.MyProfileActivity;
import com.dalromex.dbtel.util.BitmapCallback;
import com.jalvatra.contacts.ContactNumber;
import com.jalvatra.util.Logger;

class ContactPhotoLoader implements BitmapCallback, Runnable {
    private Bitmap bitmap;
    private boolean cancelled;

    final ContactInfoActivity activity;

    ContactPhotoLoader(ContactInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBitmapLoaded(Object data, Bitmap bitmap) {
        // data must be a ContactNumber or the cast throws ClassCastException; setBitmap does not
        // use the number itself.
        setBitmap((ContactNumber) data, bitmap);
    }

    public void setBitmap(ContactNumber number, Bitmap bitmap) {
        // Null bitmaps are ignored and the avatar stays as it was. cancel only blocks bitmaps that
        // arrive afterwards, so a run that is already posted still executes.
        if (!cancelled && bitmap != null) {
            this.bitmap = bitmap;
            activity.handler.post(this);
        }
    }

    public void cancel() {
        this.cancelled = true;
    }

    @Override
    public void run() {
        // The field is replaced by the circular copy before it is shown.
        bitmap = MyProfileActivity.makeCircularBitmap(bitmap);
        activity.avatarImage.setImageBitmap(bitmap);
        activity.avatarImage.setBackgroundDrawable(activity.context.getResources().getDrawable(R.color.transparent));
        activity.avatarImage.setOnClickListener(activity.createAvatarClickListener());
        Logger.trace("Bitmap exist in callback");
    }
}
