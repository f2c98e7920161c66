/*
 * Four avatar kinds: full size, thumbnail, own profile, temporary thumbnail.
 */
package com.dalromex.dbtel.features.avatar;

public enum AvatarType {
    FULL_SIZE,
    THUMBNAIL,
    MY_PROFILE,
    TEMP_THUMBNAIL;
}
