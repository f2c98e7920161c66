/*
 * Updates one contact's avatar record from the server. The JSON returned for contactId gives a
 * login, a timestamp "ts" and a flag "fe". When "fe" is "0", the record is stored with flag "1"
 * and the cached image and thumbnail files are deleted. Otherwise the record is inserted, or
 * updated only when "ts" has changed, and checkAvatar runs for the login. JSON and database errors
 * are logged and skipped, and the contact's download status is logged in every case.
 */
package com.dalromex.dbtel.features.avatar;

import android.database.sqlite.SQLiteException;

import java.io.File;

import com.jalvatra.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

class AvatarCheckTask implements Runnable {

    final AvatarManager manager;
    final String contactId;

    AvatarCheckTask(AvatarManager manager, String contactId) {
        this.manager = manager;
        this.contactId = contactId;
    }

    @Override
    public void run() {
        Logger.debug("AvatarManager: check avatar");
        String avatarInfo = AvatarManager.fetchAvatarByLogin( contactId);
        if (avatarInfo != null) {
            try {
                JSONObject jsonObject = new JSONObject(avatarInfo);
                // The login comes from the response's numeric "l" field, not from contactId. It is
                // used both as the database key and in the file names.
                String login = String.valueOf(jsonObject.getLong("l"));
                if (jsonObject.getString("fe").equals("0")) {
                    if (manager.existsInDatabase(login)) {
                        manager.updateAvatarRecord(login, jsonObject.getString("ts"), "1");
                    } else {
                        manager.insertAvatar(login, jsonObject.getString("ts"), "1");
                    }

                    File f;
                    f= new File("/sdcard/DbTel/avatars/"+login+".jpg");
                    if(f!=null)
                        f.delete();
                    f= new File("/sdcard/DbTel/avatars/"+login+"_thumbnail.jpg");
                    if(f!=null)
                        f.delete();
                } else {
                    if (manager.existsInDatabase(login)) {
                        // An existing record whose stored timestamp equals "ts" is left unchanged.
                        if (!manager.getLastChange(login).equals(jsonObject.getString("ts")))
                            manager.updateAvatarRecord(login, jsonObject.getString("ts"), "0");
                        else
                            Logger.debug("This avatar timestamp is in database, not added");
                    } else {
                        manager.insertAvatar(login, jsonObject.getString("ts"), "0");
                    }
                    manager.checkAvatar( login);

                }

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (SQLiteException e) {
                Logger.error("AvataManager: database doesn't exist");
                e.printStackTrace();
            }
        }

        // Reached whether or not the fetch and parsing succeeded.
        String downloaded = manager.getDownloaded( contactId);
        Logger.debug("AvatarManager state for" + contactId + " is " + manager.describeDownloadStatus( downloaded));
    }
}
