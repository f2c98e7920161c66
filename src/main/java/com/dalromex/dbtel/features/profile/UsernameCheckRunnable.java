/*
 * Requests the id for username from the activity, then passes the returned status code and the
 * same username to updateFieldOnUi, in that order.
 */
package com.dalromex.dbtel.features.profile;

class UsernameCheckRunnable implements Runnable {
    final MyProfileActivity activity;
    final String username;

    UsernameCheckRunnable(MyProfileActivity activity, String username) {
        this.activity = activity;
        this.username = username;
    }

    @Override
    public void run() {
        String responseCode = activity.requestVippieId(username);
        activity.updateFieldOnUi(responseCode, username);
    }
}
