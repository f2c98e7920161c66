/*
 * Rebuilds XmppContact objects from a Parcel for XmppContact.CREATOR. The generic createFromParcel
 * and newArray delegate to typed helpers that construct a contact or allocate an XmppContact
 * array.
 */
package com.dalromex.dbtel.service.xmpp;

import android.os.Parcel;
import android.os.Parcelable;

final class ContactCreator
  implements Parcelable.Creator
{
  public XmppContact createContact(Parcel parcel)
  {
    return new XmppContact(parcel);
  }
  
  @Override
  public Object createFromParcel(Parcel parcel)
  {
    return createContact(parcel);
  }
  
  public XmppContact[] newContactArray(int size)
  {
    return new XmppContact[size];
  }
  
  @Override
  public Object[] newArray(int size)
  {
    return newContactArray(size);
  }
}
