/*
 * Parcelable creator for UserProfile: rebuilds a profile through its Parcel constructor and
 * allocates typed arrays, with the Object-returning interface methods delegating to the typed
 * ones.
 */
package com.dalromex.dbtel.features.profile;

import android.os.Parcel;
import android.os.Parcelable;

final class UserProfileCreator
implements android.os.Parcelable.Creator
{
    public Object createFromParcel(Parcel parcel)
    {
        return createProfile(parcel);
    }

    public Object[] newArray(int i)
    {
        return newProfileArray(i);
    }

    public UserProfile[] newProfileArray(int i)
    {
        return new UserProfile[i];
    }

    public UserProfile createProfile(Parcel parcel)
    {
        return new UserProfile(parcel);
    }

}
