/*
 * Location callback that clears the message text once a location arrives, but only if the activity
 * reports it can send; the location value itself is not read here.
 */
package com.dalromex.dbtel.messages;

import android.location.Location;

import com.dalromex.dbtel.features.geolocation.LocationListener;

class LocationReceivedListener implements LocationListener {

    final MessagesActivity activity;

    LocationReceivedListener(MessagesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLocationReceived(Location location) {
        if (this.activity.canSend()) {
            this.activity.clearMessageText();
        }
    }
}
