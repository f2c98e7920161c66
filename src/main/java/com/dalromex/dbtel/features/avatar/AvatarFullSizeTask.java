/*
 * Downloads one contact's full-size avatar when a thumbnail filename is on record, then stores
 * contactId plus ".jpg" as its file name and notifies the manager. Nothing happens when
 * getThumbnailFilename returns the text "null".
 */
package com.dalromex.dbtel.features.avatar;

import com.jalvatra.util.Logger;

class AvatarFullSizeTask implements Runnable {

    final AvatarManager manager;

    final String contactId;

    AvatarFullSizeTask(AvatarManager manager, String contactId) {
        this.manager = manager;
        this.contactId = contactId;
    }

    @Override
    public void run() {
        if(!"null".equals(manager.getThumbnailFilename( contactId))) {
            Logger.debug("Avatar get for: " + contactId);
            // Only a return value of 2 counts as success; anything else is logged as a failed
            // download.
            if(manager.downloadFullSize(String.valueOf(contactId)) == 2) {
                manager.setAvatarFilename( contactId, contactId + ".jpg");
                manager.notifyAvatarUpdated( contactId);
                Logger.debug("Added avatar full size for: " + contactId);
            }
            else{
                Logger.debug("Problem downloading avatar full size for: " +contactId);
            }
        }
    }

}
