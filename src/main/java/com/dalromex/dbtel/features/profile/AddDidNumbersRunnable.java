/*
 * Delivers a loaded list of numbers to the activity's populateNumbers; DidNumberCallback posts it
 * through the activity's mainHandler.
 */
package com.dalromex.dbtel.features.profile;

import java.util.ArrayList;

class AddDidNumbersRunnable
implements Runnable
{
    final DidNumberCallback owner;
    final ArrayList list;

    AddDidNumbersRunnable(DidNumberCallback didnumbercallback, ArrayList arraylist)
    {
        owner = didnumbercallback;
        list = arraylist;
    }

    public void run()
    {
        owner.activity.populateNumbers(list);
    }
}
