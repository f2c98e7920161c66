/*
 * Checked exception carrying an XmppError alongside the underlying cause. toString shows only the
 * error's text, such as "XmppError: 7".
 */
package com.dalromex.dbtel.service.xmpp;

public class XmppException
  extends Exception
{
  private XmppError error;
  
  public XmppException(XmppError error, Throwable cause)
  {
    super(cause);
    this.error = error;
  }
  
  public XmppError getError()
  {
    return this.error;
  }
  
  @Override
  public String toString()
  {
    return this.error.toString();
  }
}
