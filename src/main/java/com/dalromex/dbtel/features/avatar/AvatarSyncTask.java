/*
 * Updates avatar records for a batch of contacts, then checks every login whose avatar is not yet
 * downloaded. Each entry of the JSON array fetched for the query is handled like a single check.
 * If "fe" is "0", the record is stored with flag "1" and the cached files are deleted. Any other
 * value inserts the record, or updates it only when "ts" has changed. A JSON or database error
 * stops the remaining entries but not the download pass that follows.
 */
package com.dalromex.dbtel.features.avatar;

import android.database.sqlite.SQLiteException;

import java.io.File;
import java.util.List;

import com.jalvatra.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;

class AvatarSyncTask implements Runnable {

    final AvatarManager manager;
    final String query;

    AvatarSyncTask(AvatarManager manager, String query) {
        this.manager = manager;
        this.query = query;
    }

    @Override
    public void run() {
        Logger.debug("AvatarManager: check for avatars");
        String avatarList = AvatarManager.fetchAvatarsSince( query);
        if (avatarList != null) {
            try {
                JSONArray jsonArray = new JSONArray(avatarList);

                // getJSONObject(i) is called again for each field, but every read in one pass of
                // the loop refers to the same entry.
                for (int i = 0; i < jsonArray.length(); i++) {
                    String login = String.valueOf(jsonArray.getJSONObject(i).getLong("l"));

                    if (jsonArray.getJSONObject(i).getString("fe").equals("0")) {
                        if (manager.existsInDatabase(login)) {
                            manager.updateAvatarRecord(login, jsonArray.getJSONObject(i).getString("ts"), "1");
                        } else {
                            manager.insertAvatar(login, jsonArray.getJSONObject(i).getString("ts"), "1");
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
                            if (!manager.getLastChange(login).equals(jsonArray.getJSONObject(i).getString("ts")))
                                manager.updateAvatarRecord(login, jsonArray.getJSONObject(i).getString("ts"), "0");
                            else
                                Logger.debug("This avatar timestamp is in database, not added");
                        } else {
                            manager.insertAvatar(login, jsonArray.getJSONObject(i).getString("ts"), "0");
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (SQLiteException e) {
                Logger.error("AvataManager: database doesn't exist");
                e.printStackTrace();
            }
        }

        // Runs even when the fetch returned null or parsing failed, so logins left pending by
        // earlier syncs are still checked.
        List<String> logins = manager.getLoginsNotDownloaded();
        for(int i=0; i< logins.size(); i++){
            String l = logins.get(i);
            manager.checkAvatar( l);
            String downloaded = manager.getDownloaded( l);
            Logger.debug("AvatarManager state for" + l + " is " + manager.describeDownloadStatus( downloaded));
        }
    }
}
