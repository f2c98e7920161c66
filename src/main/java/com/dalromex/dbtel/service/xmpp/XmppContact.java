/*
 * Parcelable contact entry pairing a numeric id, an XmppUri, a display name and a note. Identity
 * rests on the URI alone: equals and hashCode use only uri, so two contacts with different ids or
 * names but the same URI are equal. writeToParcel writes id, uri, name and note in that order, and
 * the Parcel constructor reads them back in the same order, so the two must change together.
 */
package com.dalromex.dbtel.service.xmpp;

import android.os.Parcel;
import android.os.Parcelable;

public class XmppContact
  implements Parcelable, Cloneable
{
  public static final Parcelable.Creator CREATOR = new ContactCreator();
  private long id;
  private String name;
  private String note;
  private XmppUri uri;
  
  /**
   * The note defaults to an empty string.
   */
  public XmppContact(long id, XmppUri uri, String name)
  {
    this(id, uri, name, "");
  }
  
  public XmppContact(long id, XmppUri uri, String name, String note)
  {
    // A null uri is refused because equals, hashCode and writeToParcel all dereference it.
    if (uri == null) {
      throw new NullPointerException();
    }
    this.id = id;
    this.uri = uri;
    this.name = name;
    this.note = note;
  }
  
  public XmppContact(Parcel parcel)
  {
    this.id = parcel.readLong();
    this.uri = new XmppUri(parcel);
    this.name = parcel.readString();
    this.note = parcel.readString();
  }
  
  public XmppContact(XmppUri uri, String name)
  {
    this(-1L, uri, name);
  }
  
  @Override
  public int describeContents()
  {
    return 0;
  }
  
  @Override
  public boolean equals(Object other)
  {
    if ((other != null) && ((other instanceof XmppContact)))
    {
      if (other == this) {
        return true;
      }
      XmppContact contact = (XmppContact)other;
      boolean same = this.uri.equals(contact.uri);
      return same;
    }
    return false;
  }
  
  public String getName()
  {
    return this.name;
  }
  
  public String getNote()
  {
    return this.note;
  }
  
  public XmppUri getUri()
  {
    return this.uri;
  }
  
  @Override
  public int hashCode()
  {
    return this.uri.hashCode();
  }
  
  @Override
  public String toString()
  {
    return String.format("jid: %s name: %s", new Object[] { this.uri, this.name });
  }
  
  @Override
  public void writeToParcel(Parcel parcel, int flags)
  {
    parcel.writeLong(this.id);
    this.uri.writeToParcel(parcel, flags);
    parcel.writeString(this.name);
    parcel.writeString(this.note);
  }
}
