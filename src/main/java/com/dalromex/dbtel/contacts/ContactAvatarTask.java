/*
 * Adapts ContactAvatarRetriever by routing the bitmap it obtains to a BitmapCallback supplied at
 * construction.
 */
package com.dalromex.dbtel.contacts;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;

/**
 * Passes the retrieved contact avatar to a callback.
 */
class ContactAvatarTask extends ContactAvatarRetriever {
  final AsyncImageLoader owner;

  private BitmapCallback callback;

  public ContactAvatarTask(AsyncImageLoader owner, String uri, ContactMatcher matcher,
      Activity activity, Handler handler, BitmapCallback callback) {

    super(uri, matcher, activity, handler);
    this.owner = owner;
    this.callback = callback;
  }

  /**
   * Passes the inherited uri along with the bitmap, so the callback can tell which request a
   * result belongs to.
   */
  @Override
  protected void applyAvatar(Bitmap imageBitmap) {
    callback.onBitmapLoaded(uri, imageBitmap);
  }
}
