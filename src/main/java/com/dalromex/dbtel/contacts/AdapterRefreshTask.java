/*
 * Runnable that makes the contact info screen's numbers adapter redraw its list by reporting a
 * data change.
 */
package com.dalromex.dbtel.contacts;

class AdapterRefreshTask implements Runnable
{
	final ContactInfoActivity activity;
	
	AdapterRefreshTask(ContactInfoActivity a)
	{
		activity = a;
	}
	
    @Override
    public void run()
    {
        activity.numbersAdapter.notifyDataSetChanged();
    }
}
