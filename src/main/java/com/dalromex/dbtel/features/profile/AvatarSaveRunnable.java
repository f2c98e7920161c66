/*
 * Writes the bitmap to a temporary JPEG and uploads it through AvatarManager. When the response is
 * longer than three characters, it replaces T with a space and stores the result through
 * setDomain. It then sends a status update built from that value and the current status text,
 * saves the bitmap again as the account's avatar file, and posts a reload to the activity's UI
 * handler. Any exception is logged, and the finally block deletes the temporary and crop files
 * either way.
 */
package com.dalromex.dbtel.features.profile;

import android.graphics.Bitmap;

import com.dalromex.dbtel.VippieApplication;
import com.dalromex.dbtel.features.avatar.AvatarManager;
import com.jalvatra.account.AccountConfig;
import com.jalvatra.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

class AvatarSaveRunnable implements Runnable {
    final MyProfileActivity activity;
    final Bitmap bitmap;

    AvatarSaveRunnable(MyProfileActivity activity, Bitmap bitmap) {
        this.activity = activity;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        try {
            File tempAvatarFile = new File("/sdcard/DbTel/avatars/VippieAvatarTemp.jpg");
            OutputStream outputStream = new FileOutputStream(tempAvatarFile);
            // Quality is 95 of 100. The boolean result is only logged, so a failed compress still
            // goes on to the upload.
            boolean saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 95, outputStream);
            Logger.debug("On crop from camera result of saveing: " + saved);
            outputStream.flush();
            outputStream.close();
            String response = AvatarManager.uploadAvatar(tempAvatarFile.getPath());
            AccountConfig account = VippieApplication.getSettings();
            // A response of three characters or fewer, including an empty one, skips saving and
            // the UI reload, and only the cleanup runs.
            if (response.length() > 3) {
                String serverTime = response.replace("T", " ");
                account.setDomain(serverTime);
                String statusUpdate = ProfileManager.buildAlertXml(serverTime, activity.statusEditText.getText().toString());
                MyProfileActivity.sendStatusUpdate(statusUpdate);
                File avatarFile = new File("/sdcard/DbTel/avatars/" + account.getHost() + "av.jpg");
                OutputStream avatarOutput = new FileOutputStream(avatarFile);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 95, avatarOutput);
                avatarOutput.flush();
                avatarOutput.close();
                activity.uiHandler.post(new AvatarUploadedRunnable(this));
            }
        } catch (Exception e) {
            Logger.error("MyProfileActivity: error sending avatar", e);
        } finally {
            File tempFile = new File("/sdcard/DbTel/avatars/VippieAvatarTemp.jpg");
            if (tempFile.exists()) {
                tempFile.delete();
            }
            File cropFile = new File("/sdcard/DbTel/avatars/VippieCropTemp.jpg");
            if (cropFile.exists()) {
                cropFile.delete();
            }
        }
    }
}
