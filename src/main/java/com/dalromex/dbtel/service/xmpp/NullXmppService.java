/*
 * XmppService that does nothing, reached through the shared instance returned by getInstance.
 * Every listener, account, connect and contact method has an empty body, so addContact and
 * removeContact never throw XmppException here. getContactProvider always returns the same
 * NullContactProvider, whose lookups give null or an empty presence. Callers can therefore use
 * this object in place of a real service without checking for null.
 */
package com.dalromex.dbtel.service.xmpp;

public class NullXmppService
  implements XmppService
{
  private static final XmppAccount emptyAccount;
  private static final ContactProvider emptyContactProvider;
  private static final NullXmppService instance = new NullXmppService();
  
  static
  {
    emptyAccount = new XmppAccount();
    emptyContactProvider = new NullContactProvider();
  }
  
  public static XmppService getInstance()
  {
    return instance;
  }
  
  @Override
  public void addConnectionListener(ConnectionListener listener) {}
  
  @Override
  public void addContact(XmppContact contact) {}
  
  @Override
  public void addContactListener(ContactListener listener) {}
  
  @Override
  public void connect() {}
  
  @Override
  public ContactProvider getContactProvider()
  {
    return emptyContactProvider;
  }
  
  @Override
  public void removeContact(XmppContact contact) {}
  
  @Override
  public void removeContactListener(ContactListener listener) {}
  
  @Override
  public void setAccount(XmppAccount account) {}
  
  @Override
  public void updateContact(XmppContact contact) {}
}
