/*
 * Null-safe blank check: true for null, empty or whitespace-only strings.
 */
package com.dalromex.dbtel.service.xmpp;

public class StringUtils
{
  public static boolean isBlank(String value)
  {
    return (value == null) || (value.trim().equals(""));
  }
}
