/*
 * ContactListener with no behaviour, matching the interface's empty body.
 */
package com.dalromex.dbtel.service.xmpp;

public class NullContactListener
  implements ContactListener
{
}
