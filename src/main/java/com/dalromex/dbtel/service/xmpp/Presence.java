/*
 * Holds one presence report: the full JID, the JID with its resource removed, a numeric presence
 * code and a status text. getStatusIcon maps codes 2 and 4 to the green drawable and every other
 * code, including -1, to the gray one.
 */
package com.dalromex.dbtel.service.xmpp;

import com.dalromex.dbtel.R;

public class Presence
{
  private String jid;
  private String bareJid;
  private int presence;
  private String status;
  
  public Presence(String jid, int presence, String status)
  {
    this.jid = jid;
    this.bareJid = stripResource(jid);
    this.presence = presence;
    this.status = status;
  }
  
  public static int getStatusIcon(int presenceCode)
  {
    int icon = R.drawable.ic_status_gray;
    switch (presenceCode)
    {
    case 2: 
    case 4: 
      icon = R.drawable.ic_status_green;
      break;
    default: 
      break;
    }
    return icon;
  }
  
  /**
   * Cuts at the last '/', so "a@b/phone" becomes "a@b", and a JID without '/' is returned whole. A
   * null jid makes the constructor throw NullPointerException here.
   */
  private String stripResource(String fullJid)
  {
    int i = fullJid.lastIndexOf('/');
    if (i >= 0) {
      return fullJid.substring(0, i);
    }
    return fullJid;
  }
  
  public int getPresenceCode()
  {
    return this.presence;
  }
  
  public String getStatus()
  {
    return this.status;
  }
  
  @Override
  public String toString()
  {
    Object[] formatArgs = new Object[3];
    formatArgs[0] = this.jid;
    formatArgs[1] = Integer.valueOf(this.presence);
    formatArgs[2] = this.status;
    return String.format("jid: %s presence: %d status: %s", formatArgs);
  }
}
