/*
 * Memory bitmap cache for call avatars, keyed by remote id. A miss starts an asynchronous load,
 * and a finished load stores the bitmap and refreshes the adapter's list.
 */
package com.dalromex.dbtel.dialer;

import android.graphics.Bitmap;

import com.dalromex.dbtel.contacts.MemoryBitmapCache;

class AvatarImageCache extends MemoryBitmapCache {

  final ActiveCallsAdapter owner;

  AvatarImageCache(ActiveCallsAdapter owner) {
    this.owner = owner;
  }

  @Override
  public synchronized void onBitmapLoaded(String remoteId, Bitmap bitmap) {
    super.onBitmapLoaded(remoteId, bitmap);
    // refresh list, next time we'll hit the bitmap for sure
    this.owner.notifyDataSetChanged();
  }

  @Override
  protected void onMiss(String remoteId) {
    super.onMiss(remoteId);

    this.owner.avatarLoader.loadImage(remoteId, null, this, owner.activity, owner.handler);
  }

}
