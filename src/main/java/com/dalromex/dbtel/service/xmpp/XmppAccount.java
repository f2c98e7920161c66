/*
 * Plain holder of XMPP login settings: host, port, resource, serial number, username, password, a
 * secure flag, priority and token. The no-argument constructor leaves the strings null and the
 * numbers zero. The string getters turn null into an empty string, so callers and toString never
 * see null.
 */
package com.dalromex.dbtel.service.xmpp;

public class XmppAccount
{
  private String host;
  private String password;
  private int port;
  private int priority;
  private String resource;
  private boolean secure;
  private String serialNumber;
  private String token;
  private String username;
  
  public XmppAccount() {}
  
  public XmppAccount(String host, int port, String resource, String serialNumber, String username, String password, boolean secure, int priority, String token)
  {
    this.host = host;
    this.port = port;
    this.resource = resource;
    this.serialNumber = serialNumber;
    this.username = username;
    this.password = password;
    this.secure = secure;
    this.priority = priority;
    this.token = token;
  }
  
  public String getHost()
  {
    if (this.host != null) {
      return this.host;
    }
    return "";
  }
  
  public String getPassword()
  {
    if (this.password != null) {
      return this.password;
    }
    return "";
  }
  
  public int getPort()
  {
    return this.port;
  }
  
  public String getResource()
  {
    if (this.resource != null) {
      return this.resource;
    }
    return "";
  }
  
  public String getSerialNumber()
  {
    if (this.serialNumber != null) {
      return this.serialNumber;
    }
    return "";
  }
  
  public String getUsername()
  {
    if (this.username != null) {
      return this.username;
    }
    return "";
  }
  
  @Override
  public String toString()
  {
    // Resource and serial are appended only when non-empty. For example, username "u", host "h",
    // port 5222, resource "r" and no serial give "u@h:5222/r". The password is never included.
    String resourcePart = !getResource().equals("") ? "/" + getResource() : "";
    String serialPart = !getSerialNumber().equals("") ? " sn:" + getSerialNumber() : "";
    return String.format("%s@%s:%s%s%s", getUsername(), getHost(), Integer.valueOf(this.port), resourcePart, serialPart);
  }
}
