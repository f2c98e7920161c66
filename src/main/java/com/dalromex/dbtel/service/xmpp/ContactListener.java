/*
 * Empty marker interface, the listener type XmppService adds and removes.
 */
package com.dalromex.dbtel.service.xmpp;

public abstract interface ContactListener
{
}
