/*
 * Feed dialog listener that tells the user by toast whether the wall post was published. Errors
 * and cancellation fall back to the base class toasts.
 */
package com.dalromex.dbtel.facebook;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.dalromex.dbtel.R;

public class WallPostListener extends FacebookDialogListener {

	final FacebookManager manager;

	public WallPostListener(final FacebookManager manager,
			final Activity activity) {
		super(activity);
		this.manager = manager;
	}

	@Override
	public void onComplete(Bundle values) {

		// A returned post_id is the only sign of success. Any bundle without it reports not
		// posted.
		if (values.getString("post_id") != null) {
			Toast.makeText(activity,
					activity.getResources().getText(
							R.string.facebook_post_on_wall_done),
					Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(activity,
					activity.getResources().getText(
							R.string.facebook_post_on_wall_not_done),
					Toast.LENGTH_SHORT).show();
		}
	}

}
