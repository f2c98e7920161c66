/*
 * Uri subclass whose scheme is always "xmpp". fromString returns null for null input and otherwise
 * parses into a fresh instance obtained from create. The Parcel constructor and writeToParcel
 * defer entirely to Uri, so the parcel layout is Uri's.
 */
package com.dalromex.dbtel.service.xmpp;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvatra.util.Uri;

public class XmppUri
  extends Uri
{
  public static final Parcelable.Creator CREATOR = new UriCreator();
  
  protected XmppUri() {}
  
  protected XmppUri(Parcel parcel)
  {
    super(parcel);
  }
  
  // Falls back to a plain instance when Uri cannot supply one.
  private static XmppUri create()
  {
    XmppUri uri = (XmppUri)Uri.newInstance(XmppUri.class);
    if (uri == null) {
      uri = new XmppUri();
    }
    return uri;
  }
  
  public static XmppUri fromString(String value)
  {
    if (value == null) {
      return null;
    }
    return (XmppUri)Uri.parse(value, create());
  }
  
  @Override
  public int describeContents()
  {
    return super.describeContents();
  }
  
  @Override
  public String getScheme()
  {
    return "xmpp";
  }
  
  @Override
  public void writeToParcel(Parcel parcel, int flags)
  {
    super.writeToParcel(parcel, flags);
  }
}
