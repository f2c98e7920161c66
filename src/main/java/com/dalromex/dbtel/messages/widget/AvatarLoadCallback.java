/*
 * Receives photos handed back through BitmapCallback, casts the token to a Contact and passes it
 * to setImage, which returns early when the callback is disabled or no bitmap arrived.
 */
package com.dalromex.dbtel.messages.widget;

import android.graphics.Bitmap;

import com.dalromex.dbtel.util.BitmapCallback;
import com.jalvatra.contacts.Contact;

class AvatarLoadCallback implements BitmapCallback {
    final MessagesListAdapter adapter;
    private boolean disabled;

    AvatarLoadCallback(MessagesListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onBitmapLoaded(Object token, Bitmap avatar) {
        Contact source = (Contact) token;
        setImage(source, avatar);
    }

    public void setImage(Contact contact, Bitmap avatar) {
        if (disabled) {
            return;
        }

        if (avatar == null) {
            return;
        }
    }
}
