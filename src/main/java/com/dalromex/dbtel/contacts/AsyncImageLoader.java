/*
 * Runs contact avatar loads on a background looper from LooperProvider, with one task per
 * caller-chosen key. Each loadImage call first cancels any task still recorded under the same key,
 * then records and posts the new one. The two overloads differ only in whether the result goes to
 * an ImageView or to a BitmapCallback. shutdown quits the looper for good.
 */
package com.dalromex.dbtel.contacts;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

import com.dalromex.dbtel.R;
import com.dalromex.dbtel.util.LooperProvider;

import java.util.HashMap;

public class AsyncImageLoader {
	
	/**
	 * Holds the last task posted for each key. Both task kinds are read back as
	 * ContactAvatarRetriever, so either kind can be cancelled.
	 */
	private final HashMap tasks = new HashMap();
	private Handler handler = new Handler(new LooperProvider().getLooper());

	public synchronized void loadImage(String key, ContactMatcher matcher, ImageView view, Activity activity, Handler mainHandler) {
	
		// A null handler means shutdown already ran, so no task can be posted.
		if(handler == null)
			throw new IllegalStateException("Already destroyed");
		
		ContactAvatarRetriever task = (ContactAvatarRetriever) tasks.get(key);
		
		if (task != null) {
			task.cancel();
		}
		
		AvatarLoadTask loadTask = new AvatarLoadTask(this, key, matcher, activity, mainHandler, view);
		tasks.put(key, loadTask);

		handler.post(loadTask);
	}
	
	public synchronized void loadImage(String key, ContactMatcher matcher, BitmapCallback callback, Activity activity, Handler mainHandler) {
		
		if(handler == null)
			throw new IllegalStateException("Already destroyed");
		
		ContactAvatarRetriever task = (ContactAvatarRetriever) tasks.get(key);
		
		if (task != null) {
			task.cancel();
		}
		
		ContactAvatarTask avatarTask = new ContactAvatarTask(this, key, matcher, activity, mainHandler, callback);
		tasks.put(key, avatarTask);

		handler.post(avatarTask);
	}
	
	public synchronized void shutdown() {
		if(handler != null) {
			handler.getLooper().quit();
			handler = null;
		}
	}
	
	/**
	 * Touches the view, so it has to run on the thread that owns that view.
	 */
	protected void applyBitmap(ImageView view, Bitmap bitmap) {
		view.setImageBitmap(bitmap);
		view.setBackgroundDrawable(view.getResources().getDrawable(R.color.transparent));
	}
}
