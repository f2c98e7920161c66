/*
 * Android service whose lifetime brackets the XMPP connection. onCreate builds an XmppConfig from
 * the shared database and the default shared preferences, then starts the application-wide XMPP
 * manager with it. onDestroy stops that manager before the service itself is torn down. The
 * service can only be started, never bound, since onBind returns null.
 */
package com.dalromex.dbtel.service.xmpp.core;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.dalromex.dbtel.DatabaseHelper;
import com.dalromex.dbtel.VippieApplication;
import com.jalvatra.util.Logger;

public class XmppService extends Service {

  @Override
  public void onCreate() {
    super.onCreate();

    Logger.info("XMPP service - started");

    SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(this);
    XmppConfig config = new XmppConfig(DatabaseHelper.getDatabase(), sPref);

    VippieApplication.getXmppManager().start(config);

  }

  @Override
  public void onDestroy() {

    VippieApplication.getXmppManager().stop();

    Logger.info("XMPP service - stopped");
    super.onDestroy();
  }

  @Override
  public IBinder onBind(Intent intent) {
    // Binding is not supported
    return null;
  }

}
