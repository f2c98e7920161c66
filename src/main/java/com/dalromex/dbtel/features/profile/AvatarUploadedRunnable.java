/*
 * Posted to the UI handler after a successful upload, it reloads the avatar through the save
 * task's activity.
 */
package com.dalromex.dbtel.features.profile;

class AvatarUploadedRunnable implements Runnable {
    final AvatarSaveRunnable avatarTask;

    AvatarUploadedRunnable(AvatarSaveRunnable avatarTask) {
        this.avatarTask = avatarTask;
    }

    @Override
    public void run() {
        avatarTask.activity.loadAvatar();
    }
}
