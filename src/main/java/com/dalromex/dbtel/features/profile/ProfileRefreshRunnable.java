/*
 * Reloads the avatar through the activity held by the callbacks; ProfileCallbacks.onLoaded posts
 * it.
 */
package com.dalromex.dbtel.features.profile;

class ProfileRefreshRunnable implements Runnable {
    final ProfileCallbacks callback;

    ProfileRefreshRunnable(ProfileCallbacks callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.activity.loadAvatar();
    }
}
