/*
 * Requests account removal and routes the reply: the string "200" leads to the activity's logout
 * result, any other non-null reply posts an error toast.
 */
package com.dalromex.dbtel.settings;

import com.jalvatra.util.Logger;

class DeactivateResponseHandler implements Runnable {
	
	final SettingsActivity activity;
	DeactivateResponseHandler(SettingsActivity act) {
		activity = act;
    }

    public void run() {
        //check response
    	String response = activity.requestAccountRemoval();
        Logger.log("SettingsActivity: ws response after deactivate: " + response);
        // A null reply produces neither the logout result nor the error toast.
        if (response != null) {
        	if ("200".equals(response)) {
        		//deactivated
        		onDeactivated();
        	} else {
        		//something went wrong
        		postDeactivateError();
        	}
        }
    }
    
    private void postDeactivateError() {
    	// The toast is posted through the activity's handler rather than shown directly from this
    	// runnable.
    	activity.handler.post(new DeactivateErrorToast(this));
    }
    
    private void onDeactivated() {
    	activity.postLogoutResult();
    }
}
