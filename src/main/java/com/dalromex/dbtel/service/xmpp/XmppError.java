package com.dalromex.dbtel.service.xmpp;

/**
 * Wraps a numeric error code; code stays 0 since nothing sets it.
 */
public class XmppError
{
  private int code;
  
  public int getCode()
  {
    return this.code;
  }
  
  @Override
  public String toString()
  {
    Object[] formatArgs = new Object[1];
    formatArgs[0] = Integer.valueOf(this.code);
    return String.format("XmppError: %d", formatArgs);
  }
}
