/*
 * Click handler for the avatar that posts an AvatarResizeTask to the activity's handler; it skips
 * the post when the avatar container view is null, since the task reads that view's layout params.
 */
package com.dalromex.dbtel.contacts;

import android.view.View;

class AvatarClickListener2 implements View.OnClickListener
{
	final ContactInfoActivity activity;

	AvatarClickListener2(ContactInfoActivity a)
	{
		activity = a;
	}

	@Override
	public void onClick(View v)
	{
		if (activity.avatarSection != null)
		{
			activity.handler.post(new AvatarResizeTask(this));
		}
	}
}
