package com.dalromex.dbtel.service.xmpp;

public class XmppException
  extends Exception
{
  private XmppError error;
  
  public XmppError getError()
  {
    return this.error;
  }
  
  /**
   * Throws NullPointerException, because error is never assigned.
   */
  @Override
  public String toString()
  {
    return this.error.toString();
  }
}
