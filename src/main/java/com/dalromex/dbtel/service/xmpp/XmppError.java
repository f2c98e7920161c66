package com.dalromex.dbtel.service.xmpp;

/**
 * Wraps a numeric error code.
 */
public class XmppError
{
  /** The account is not signed in. */
  public static final int NOT_REGISTERED = 7;
  /** The server refused the request or did not answer. */
  public static final int REQUEST_FAILED = 1;

  private int code;
  
  public XmppError(int code)
  {
    this.code = code;
  }
  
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
