/*
 * Rebuilds XmppUri objects from a Parcel for XmppUri.CREATOR. createFromParcel and newArray
 * delegate to typed helpers that call XmppUri's protected Parcel constructor or allocate an
 * XmppUri array.
 */
package com.dalromex.dbtel.service.xmpp;

import android.os.Parcel;
import android.os.Parcelable;

final class UriCreator
  implements Parcelable.Creator
{
  public XmppUri createUri(Parcel parcel)
  {
    return new XmppUri(parcel);
  }
  
  @Override
  public Object createFromParcel(Parcel parcel)
  {
    return createUri(parcel);
  }
  
  public XmppUri[] newUriArray(int size)
  {
    return new XmppUri[size];
  }
  
  @Override
  public Object[] newArray(int size)
  {
    return newUriArray(size);
  }
}
