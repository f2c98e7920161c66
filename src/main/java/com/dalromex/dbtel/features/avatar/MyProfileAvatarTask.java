/*
 * Updates the avatar for the account's host login, but only when the account realm is empty. The
 * response's "ts" and "fe" fields decide whether to download. After a download that returns 2, the
 * timestamp is stored through the account's setDomain and the manager's listeners are notified.
 */
package com.dalromex.dbtel.features.avatar;

import com.dalromex.dbtel.VippieApplication;
import com.jalvatra.account.AccountConfig;
import com.jalvatra.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

class MyProfileAvatarTask implements Runnable {

    final AvatarManager manager;

    MyProfileAvatarTask(AvatarManager manager){
        this.manager = manager;
    }

    @Override
    public void run() {
        AccountConfig accountConfig = VippieApplication.getSettings();
        if (accountConfig.getRealm().equals("")) {
            String contactId = accountConfig.getHost();
            String lastChanged = "";
            // Both fields start empty, so a parsing failure leaves lastChanged empty and the
            // download is skipped.
            String status = "";
            String json = AvatarManager.fetchAvatarByLogin( contactId);
            Logger.debug("AvatarManager avatar downloader: downloading, response: " +json);
            if (json != null) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    lastChanged = jsonObject.getString("ts");
                    status = jsonObject.getString("fe");
                } catch (JSONException e) {
                    Logger.exception("My Profile avatar downlaoder: error parsing json ", e);
                }

                // A download needs a timestamp that is not empty and an "fe" value other than "0".
                if (!lastChanged.equals("") && !status.equals("0")) {
                    if (manager.downloadProfileAvatar( contactId) == 2) {
                        // Each "T" in the timestamp becomes a space, so "aTb" is stored as "a b".
                        String avatarLastChange = lastChanged.replace("T", " ");
                        Logger.debug("AvatarManager: myOwn alc: " + avatarLastChange);
                        accountConfig.setDomain(avatarLastChange);
                        manager.notifyListenersReady();
                    }
                }
            }
        }
    }
}
