/*
 * ContactProvider that finds nothing: contact and avatar lookups return null. Both presence
 * queries return a fresh Presence with an empty JID, code -1 and empty status, which getStatusIcon
 * maps to the gray icon.
 */
package com.dalromex.dbtel.service.xmpp;

import android.graphics.Bitmap;

public class NullContactProvider
  implements ContactProvider
{
  @Override
  public XmppContact findContact(String jid)
  {
    return null;
  }
  
  @Override
  public Bitmap getAvatar(String jid)
  {
    return null;
  }
  
  @Override
  public Presence getPresence(XmppContact contact)
  {
    return new Presence("", -1, "");
  }
  
  @Override
  public Presence getPresenceByJid(String jid)
  {
    return new Presence("", -1, "");
  }
}
