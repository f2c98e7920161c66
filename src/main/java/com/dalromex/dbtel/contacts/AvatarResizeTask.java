/*
 * Runnable posted by the avatar click listener that grows or restores the avatar container, using
 * the activity's ready flag as the toggle state between runs.
 */
package com.dalromex.dbtel.contacts;

import android.view.ViewGroup;

import com.dalromex.dbtel.R;

class AvatarResizeTask implements Runnable
{
	final AvatarClickListener2 clickListener;

	AvatarResizeTask(AvatarClickListener2 l)
	{
		clickListener = l;
	}

	@Override
	public void run()
	{
		resize();
	}
	
	// toggles the avatar container between double and default size
	private void resize()
	{
		ViewGroup.LayoutParams layoutParams = clickListener.activity.avatarSection.getLayoutParams();
		// With ready false the current size is doubled, so 120x120 becomes 240x240. The next run
		// resets to the dimension resources rather than halving, so it also undoes any other size
		// change.
		if (clickListener.activity.ready == false)
		{
			layoutParams.height = layoutParams.height * 2;
			layoutParams.width = layoutParams.width * 2;
		}
		else
		{
			layoutParams.height = clickListener.activity.getResources().getDimensionPixelSize(R.dimen.contact_info_avatar_container_height);
			layoutParams.width = clickListener.activity.getResources().getDimensionPixelSize(R.dimen.contact_info_avatar_container_width);
		}
		
		clickListener.activity.ready = !clickListener.activity.ready;
		// Reassigning the edited params is what makes the view lay itself out again at the new
		// size.
		clickListener.activity.avatarSection.setLayoutParams(layoutParams);
	}
}
