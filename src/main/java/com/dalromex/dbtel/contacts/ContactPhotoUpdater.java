/*
 * Runnable that fills the contact info avatar only once. If the image view already shows a
 * drawable it does nothing; otherwise it shows the bitmap cropped to a circle, or a placeholder.
 */
package com.dalromex.dbtel.contacts;

import android.graphics.Bitmap;

import com.dalromex.dbtel.R;
import com.dalromex.dbtel.features.profile.MyProfileActivity;
import com.jalvatra.util.Logger;

class ContactPhotoUpdater implements Runnable
{
	final ContactInfoActivity activity;
	
	final Bitmap bitmap;
	
	ContactPhotoUpdater(ContactInfoActivity a, Bitmap b)
	{
		activity = a;
		bitmap = b;
	}
	
    @Override
    public void run()
    {
        // Because of this check, a later run cannot replace an avatar that is already shown.
        if (activity.avatarImage.getDrawable() == null)
        {
    		if (bitmap != null)
    		{
    			Bitmap circularBitmap = MyProfileActivity.makeCircularBitmap(bitmap); 
    			activity.avatarImage.setImageBitmap(circularBitmap);
    			activity.avatarImage.setBackgroundDrawable(activity.context.getResources().getDrawable(R.color.transparent));
    			// Only the real-photo branch attaches the avatar click listener; the placeholder
    			// branch leaves the view's listener as it is.
    			activity.avatarImage.setOnClickListener(activity.createAvatarClickListener());
    			Logger.verbose("Bitmap exist in runnable");
    		}
    		else
    		{
				// With no bitmap, a circle background and a round contact icon stand in.
				activity.avatarImage.setBackgroundDrawable(activity.context.getResources().getDrawable(R.drawable.avatar_bg_circle));
    			activity.avatarImage.setImageDrawable(activity.context.getResources().getDrawable(R.drawable.ic_contact_round));
    			Logger.verbose("Bitmap NOT exist in runnable");
    		}
        }
    }
}
