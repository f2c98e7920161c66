/*
 * Contract of an XMPP client: register connection and contact listeners, set an account, connect,
 * and add, update or remove contacts. Only adding and removing declare XmppException.
 * NullXmppService is the no-op implementation.
 */
package com.dalromex.dbtel.service.xmpp;

public abstract interface XmppService
{
  public abstract void addConnectionListener(ConnectionListener listener);
  
  public abstract void addContact(XmppContact contact) throws XmppException;
  
  public abstract void addContactListener(ContactListener listener);
  
  public abstract void connect();
  
  public abstract ContactProvider getContactProvider();
  
  public abstract void removeContact(XmppContact contact) throws XmppException;
  
  public abstract void removeContactListener(ContactListener listener);
  
  public abstract void setAccount(XmppAccount account);
  
  public abstract void updateContact(XmppContact contact);
}
