/*
 * Image loader that crops each loaded bitmap into a circle with
 * MyProfileActivity.makeCircularBitmap before showing it. It then sets the view's background to
 * the transparent color resource.
 */
package com.dalromex.dbtel.dialer;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.dalromex.dbtel.R;
import com.dalromex.dbtel.contacts.AsyncImageLoader;
import com.dalromex.dbtel.features.profile.MyProfileActivity;

public class ProfileImageLoader extends AsyncImageLoader {

	@Override
	protected void applyBitmap(ImageView imageView, Bitmap bmp) {
		Bitmap round = MyProfileActivity.makeCircularBitmap(bmp);
		imageView.setImageBitmap(round);
		imageView.setBackgroundColor(imageView.getContext().getResources().getColor(R.color.transparent));
	}
}
