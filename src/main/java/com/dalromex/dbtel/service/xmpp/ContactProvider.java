/*
 * Lookup interface for contacts, avatars and presence, keyed by JID string or by XmppContact.
 * NullContactProvider answers with empty results.
 */
package com.dalromex.dbtel.service.xmpp;

import android.graphics.Bitmap;

public abstract interface ContactProvider
{
  public abstract XmppContact findContact(String jid);
  
  public abstract Bitmap getAvatar(String jid);
  
  public abstract Presence getPresence(XmppContact contact);
  
  public abstract Presence getPresenceByJid(String jid);
}
