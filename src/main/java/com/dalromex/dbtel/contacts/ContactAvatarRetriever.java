/*
 * Loads a contact's photo off the UI thread and applies it on the handler's thread, with
 * subclasses deciding how to show it. run logs any failure of loadAvatar. loadAvatar looks the
 * contact up by number and asks the repository for the photo, passing this object as callback. A
 * bitmap returned at once is delivered directly; otherwise the result can arrive through
 * onBitmapLoaded. Delivery posts an AvatarSetter unless the caller is already on the handler's
 * thread. The last check drops the bitmap if the retriever was cancelled, the activity is
 * finishing or the matcher rejects the URI.
 */
package com.dalromex.dbtel.contacts;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;

import com.dalromex.dbtel.util.BitmapCallback;
import com.jalvatra.contacts.Contact;
import com.jalvatra.util.Logger;

public abstract class ContactAvatarRetriever implements BitmapCallback, Runnable
{
	/**
	 * Key for both the lookup and equality: two retrievers with the same uri are equal and share a
	 * hash code.
	 */
	protected String uri;
	/**
	 * Optional; when null, no URI check is made before applying.
	 */
	private ContactMatcher validator;
	/**
	 * Optional; when null, the finishing check is skipped.
	 */
	private Activity activity;
	private Handler handler;
	
	// called back by the contacts repository once the photo has been loaded
	@Override
	public void onBitmapLoaded(Object tag, Bitmap bitmap)
	{
		onAvatarRetrieved((Contact)tag, bitmap);
	}
	
	public ContactAvatarRetriever(String _uri, ContactMatcher _validator, Activity _activity, Handler _handler)
	{
		uri = _uri;
		validator = _validator;
		activity = _activity;
		handler = _handler;
	}
	
	/**
	 * Read and written only through the synchronized cancel and isActive, so a cancel made on one
	 * thread is seen by the check on the handler's thread.
	 */
	private boolean active = true;
	
	public synchronized void cancel()
	{
		active = false;
	}
	
	public synchronized boolean isActive()
	{
		return active;
	}
    
	// Loads the avatar; there can be some blocking I/O operations here to get the bitmap
	@Override
	public void run()
	{
		try {
			loadAvatar();
		} catch (Exception e) {
			Logger.error("ContactAvatarRetriever error loading avatar: " + e);
		}
	}
	
	public void loadAvatar()
	{
		Logger.debug(String.format("ContactAvatarRetriever retrieving avatar for: %s", uri));
		Contact contact = ContactsRepository.getInstance().findContactByNumber(uri, true);
		
		// No contact, or one with a negative id, ends the load without delivering anything.
		if (contact == null || contact.getId() < 0)
			return;
		
		Logger.debug(String.format("ContactAvatarRetriever retrieving avatar for: %s", contact));
		Bitmap bitmap = ContactsRepository.getInstance().getContactPhoto(contact, this);

		if (bitmap != null) {
			Logger.debug(String.format("ContactAvatarRetriever retrieving avatar for: %s - using cached image", uri));
			deliverAvatar(bitmap);
		}
	}

	private void deliverAvatar(Bitmap bitmap)
	{
		if (isOnMainThread())
			setAvatarIfValid(bitmap);
		else
			handler.post(new AvatarSetter(this, bitmap));
	}

	private boolean isOnMainThread()
	{
		// Compares against the handler's looper thread, which is not necessarily the main thread.
		Thread uiThread = handler.getLooper().getThread();
		return uiThread.equals(Thread.currentThread());
	}

	// this method is always executed on the handler's thread
	final void setAvatarIfValid(Bitmap bitmap)
	{
		try {
			if (!isActive()) {
				Logger.error("ContactAvatarRetriever avatar setting skipped, invalid");
				return;
			}
			
			if (activity != null && activity.isFinishing()) {
				Logger.debug(String.format("ContactAvatarRetriever setting avatar for: %s - activity no longer valid", uri));
				return;
			}

			if (validator != null && !validator.accept(uri)) {
				Logger.debug(String.format("ContactAvatarRetriever setting avatar for: %s - uri no longer valid", uri));
				return;
			}

			Logger.info("ContactAvatarRetriever setting avatar for: " + uri);
			applyAvatar(bitmap);
		} catch (Exception e) {
			Logger.error(String.format("ContactAvatarRetriever error setting avatar for uri:%s e:%s", uri, e));
		}
	}
	
	@Override
	public boolean equals(Object another)
	{
		// instanceof is false for null, so a null argument returns false before any cast.
		if (!(another instanceof ContactAvatarRetriever))
			return false;
		
		if (another == this)
			return true;

		ContactAvatarRetriever typedAnother = (ContactAvatarRetriever) another;
		return typedAnother.uri.equals(uri);
	}
	
	@Override
	public int hashCode()
	{
		return uri.hashCode();
	}

	// this method can be called from different threads
	public void onAvatarRetrieved(Contact contact, Bitmap bitmap)
	{
		// A null bitmap is still delivered, and it reaches applyAvatar if the checks pass.
		Logger.debug(String.format("ContactAvatarRetriever avatar retrieving finished for: %s - image available: %b", uri, bitmap != null));
		deliverAvatar(bitmap);
	}
	
	// this method is executed on the handler's thread
	protected abstract void applyAvatar(Bitmap bitmap);
}
