/*
 * Avatar listener for the profile screen in which only onLoaded acts: it posts a
 * ProfileRefreshRunnable so that loadAvatar runs through the activity's uiHandler. Saved and
 * removed events are ignored.
 */
package com.dalromex.dbtel.features.profile;

import com.dalromex.dbtel.features.avatar.AvatarListener;

class ProfileCallbacks implements AvatarListener {
    final MyProfileActivity activity;

    ProfileCallbacks(MyProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAvatarSaved(String userName) {
    }

    @Override
    public void onLoaded() {
        activity.uiHandler.post(new ProfileRefreshRunnable(this));
    }

    @Override
    public void onAvatarRemoved(String userName) {
    }
}
