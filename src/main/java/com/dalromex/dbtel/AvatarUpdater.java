/*
 * Runnable that fills the avatar image inside the owner's view with the saved profile avatar,
 * cropped to a circle. When no avatar is stored, it keeps the circular background drawable.
 */
package com.dalromex.dbtel;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.dalromex.dbtel.features.profile.MyProfileActivity;
import com.dalromex.dbtel.features.profile.ProfileManager;

class AvatarUpdater implements Runnable {
	final FeatureClickListener owner;

	AvatarUpdater(final FeatureClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		final ImageView image = (ImageView) owner.view
				.findViewById(R.id.avatar_image);

		// A view without an avatar_image child is skipped silently.
		if (image != null) {
			// The circle background is applied first. On success it is replaced by a transparent
			// colour, so only the cropped bitmap shows.
			image.setBackgroundDrawable(owner.activity.context
					.getResources().getDrawable(R.drawable.avatar_bg_circle));
			Bitmap avatar = ProfileManager.loadAvatar();
			if (avatar != null) {
				Bitmap circular = MyProfileActivity.makeCircularBitmap(avatar);
				image.setImageBitmap(circular);
				image.setBackgroundColor(owner.activity
						.getResources().getColor(
								R.color.transparent));
			} else {
				image.setBackgroundDrawable(owner.activity.context
						.getResources().getDrawable(R.drawable.avatar_bg_circle));
			}
		}
	}
}
