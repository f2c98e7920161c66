/*
 * Avatar event listener for the contact info screen. Only onAvatarRemoved acts: it logs the name
 * and asks the activity to refresh the avatar for that name. The saved and loaded events are
 * ignored.
 */
package com.dalromex.dbtel.contacts;

import com.dalromex.dbtel.features.avatar.AvatarListener;
import com.jalvatra.util.Logger;

class AvatarDownloadListener implements AvatarListener
{
	final ContactInfoActivity activity;
	
	AvatarDownloadListener(ContactInfoActivity a)
	{
		activity = a;
	}
	
	@Override
	public void onAvatarSaved(String name)
	{
	}
	
	@Override
	public void onAvatarRemoved(String name)
	{
        Logger.info("ContactInfoActivity: new avatar downlaoded " + name);
        
        activity.onAvatarUpdated(name);
	}

	@Override
	public void onLoaded()
	{

	}
}
