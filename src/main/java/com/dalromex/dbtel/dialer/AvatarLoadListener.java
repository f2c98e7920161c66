/*
 * Bitmap cache that feeds a calls-list adapter: a miss asks the adapter's image loader to fetch
 * the image into this cache, and each finished load calls notifyDataSetChanged so rows re-render.
 */
package com.dalromex.dbtel.dialer;

import android.graphics.Bitmap;

import com.dalromex.dbtel.contacts.MemoryBitmapCache;

class AvatarLoadListener extends MemoryBitmapCache {
	final CallsListAdapter adapter;

	AvatarLoadListener(CallsListAdapter a) {
		adapter = a;
	}

	@Override
	public synchronized void onBitmapLoaded(String uri, Bitmap bitmap) {
		super.onBitmapLoaded(uri, bitmap);
		this.adapter.notifyDataSetChanged();
	}

	@Override
	protected void onMiss(String uri) {
		super.onMiss(uri);
		this.adapter.contactsLoader.loadImage(uri, null, this, adapter.activity, adapter.handler);
	}
}
