/*
 * Callbacks for avatars finishing loading and for one contact's avatar being saved or removed.
 */
package com.dalromex.dbtel.features.avatar;

public interface AvatarListener {
    void onLoaded();
    void onAvatarSaved(String contactId);
    void onAvatarRemoved(String contactId);
}
