/*
 * Avatar retrieval task that applies its result to a single image view. A loaded bitmap is handed
 * to the owning loader to apply. A null result instead shows the unknown-caller image on a
 * circular background taken from the view's resources.
 */
package com.dalromex.dbtel.contacts;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

import com.dalromex.dbtel.R;

class AvatarLoadTask extends ContactAvatarRetriever{

	final AsyncImageLoader owner;
	private ImageView avatarView;	

	public AvatarLoadTask(AsyncImageLoader owner, String uri, ContactMatcher validator, Activity activity, Handler handler, ImageView avatarView) {
		super(uri, validator, activity, handler);
		this.owner = owner;	
		this.avatarView = avatarView;
	}
	
	@Override
	protected void applyAvatar(Bitmap bitmap) {
		 
		 if(bitmap != null) { 
			 owner.applyBitmap(avatarView, bitmap);
		 } else {
			 avatarView.setImageResource(R.drawable.calling_unknown_image);
			 avatarView.setBackgroundDrawable(avatarView.getResources().getDrawable(R.drawable.avatar_bg_circle));
		 }
	}
}
