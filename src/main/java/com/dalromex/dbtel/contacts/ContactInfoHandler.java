/*
 * Dispatches on msg.what to change the contact info activity's views, so those changes run on this
 * handler's looper thread. Codes other than 4, 6 and 7 are ignored.
 */
package com.dalromex.dbtel.contacts;

import android.os.Handler;
import android.os.Message;

// Handles UI update messages for the contact info screen
class ContactInfoHandler extends Handler
{
	final ContactInfoActivity activity;
	
    ContactInfoHandler(ContactInfoActivity a)
    {
    	activity = a;
    }

    @Override
    public void handleMessage(Message msg)
    {
		switch (msg.what)
		{

			case 4:
			{
				// arg1 carries a drawable resource id for the status icon.
				activity.avatarStatusIcon.setImageResource(msg.arg1);
				break;
			}
			
			case 6:
			{
				activity.refreshPresenceText();
				break;
			}

			case 7:
			{
				activity.numbersAdapter.notifyDataSetChanged();
				break;
			}
        }
    }
}
