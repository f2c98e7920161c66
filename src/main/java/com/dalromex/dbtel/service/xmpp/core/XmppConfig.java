/*
 * Holds the SQLite database and shared preferences that are passed to the XMPP manager when it
 * starts. It implements ConnectionListener but adds no behaviour of its own.
 */
package com.dalromex.dbtel.service.xmpp.core;

import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;

import com.dalromex.dbtel.service.xmpp.ConnectionListener;

public class XmppConfig implements ConnectionListener {

  private SharedPreferences preferences;
  private SQLiteDatabase database;

  public XmppConfig(SQLiteDatabase database, SharedPreferences preferences) {
    this.database = database;
    this.preferences = preferences;
  }

}
