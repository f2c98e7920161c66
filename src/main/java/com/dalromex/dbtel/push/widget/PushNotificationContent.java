/*
 * Abstract base layout for push-notification panels: each constructor inflates the subclass's
 * layout into this view, and subclasses fill it from an Intent. It also resolves a caller's
 * avatar. It first tries a thumbnail file for the caller's profile ID, then the contacts cache,
 * and falls back to a default icon on a circular background. Cached or file bitmaps are made
 * circular before display.
 */
package com.dalromex.dbtel.push.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalromex.dbtel.R;
import com.dalromex.dbtel.VippieApplication;
import com.dalromex.dbtel.features.profile.MyProfileActivity;
import com.dalromex.dbtel.util.BitmapCallback;
import com.jalvatra.contacts.Contact;
import com.jalvatra.contacts.ContactManager;

public abstract class PushNotificationContent extends RelativeLayout {

	public PushNotificationContent(Context context) {
		super(context);
		inflateLayout(context);
	}

	public PushNotificationContent(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflateLayout(context);
	}

	public PushNotificationContent(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inflateLayout(context);
	}

	/**
	 * Runs from the base constructor before any subclass field initializer, so
	 * getNotificationLayout must return a constant and not depend on subclass state.
	 */
	private void inflateLayout(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(getNotificationLayout(), this);
	}

	/**
	 * login is mapped to a profile ID, which keys both the thumbnail file and the thumbnail
	 * lookup; the background is made transparent first, so a found photo shows without the default
	 * circle.
	 */
	protected void loadAvatar(ImageView avatarView, final String login) {
		String profileID = VippieApplication.getSipManager().getContactsSync().getVippieNumber(login);
    	avatarView.setBackgroundColor(avatarView.getResources().getColor(R.color.transparent));
    	String avatarUri = VippieApplication.getSipManager().getAvatarManager().getThumbnailFilename(profileID);
    	// The thumbnail name is compared with the literal text "null", not with a null reference.
    	if(!"null".equals(avatarUri)) {
			// The thumbnail is decoded from a fixed directory path built from the profile ID;
			// decodeFile gives null when the file is missing or can't be decoded, and the cache is
			// then tried.
			Bitmap bmp= BitmapFactory.decodeFile("/sdcard/DbTel/avatars/"+profileID+"_thumbnail.jpg");
			if(bmp != null) {
				bmp=MyProfileActivity.makeCircularBitmap(bmp);
				avatarView.setImageBitmap(bmp);
			}
			else
				applyCachedAvatar(avatarView, login);
    	}
			else
				applyCachedAvatar(avatarView, login);
	}

	private void applyCachedAvatar(ImageView avatarView, String login) {
		Contact request = buildAvatarRequest(login);
		// avatarCallback goes to the cache as its BitmapCallback; a null return here means no
		// photo is available now, and the default icon is shown.
		Bitmap bitmap = VippieApplication.getContactsCache().getContactPhoto(request, avatarCallback);
		if(bitmap != null) {
			bitmap=MyProfileActivity.makeCircularBitmap(bitmap);
			avatarView.setImageBitmap(bitmap);
		} else {
			int defaultAvatar = getDefaultAvatar();
			avatarView.setBackgroundDrawable(avatarView.getResources().getDrawable(R.drawable.avatar_bg_circle));
			avatarView.setImageResource(defaultAvatar);
		}
	}
	
	private Contact buildAvatarRequest(String login) {
		ContactManager manager = VippieApplication.getContactsCache();
		// A null login gives a null request with no lookup; otherwise the contact is found by
		// number, with true as the second argument.
		if (null != login) {
			return manager.findContactByNumber(login, true);
		}else {
			return null;
		}
	}
	
	BitmapCallback avatarCallback = new PushNotificationAvatarCallback(this);

	/**
	 * Subclasses may override this to pick a different default icon for callers with no photo.
	 */
	public int getDefaultAvatar() { return R.drawable.ic_contact_round; }

	public abstract void setNotificationContentFromIntent(Intent intent);
	protected abstract int getNotificationLayout();
}
