/*
 * Contract for the application's settings, extending AccountConfig. It covers registration state,
 * display names, STUN and SRV choices, the outbound proxy, push and XMPP switches, legal and
 * website URIs, and the SettingsStore that SettingsActivity loads and saves.
 */
package com.dalromex.dbtel.settings;

import android.content.Context;
import android.net.Uri;

import com.dalromex.dbtel.service.xmpp.XmppAccount;
import com.jalvatra.account.AccountConfig;

import java.io.File;

public interface AppSettings extends AccountConfig
{
    Uri getWebsiteUri();

    File getStorageFile(Context context);

    void setReregister(boolean reregister);

    Uri getEulaUri();

    boolean isRegistered();

    /**
     * SettingsActivity copies this store into the default shared preferences when the screen opens
     * and copies it back when the screen pauses.
     */
    SettingsStore getAccountSettings();

    XmppAccount getXmppSettings();

    boolean isXmppEnabled();

    String getUserDisplayName();

    boolean isPushEnabled();

    String getOutboundProxyAddress();

    String getLogSenderEmail();

    void setLogSenderEmail(String email);

    boolean isAccountRegistered();

    String getDisplayName2();

    int getStunMode();

    String getCustomStunServer();

    String getDefaultStunServer();

    boolean isSrvEnabled();
}
