/*
 * Preference screen for the account, SIP, media, presence and ringtone settings. onCreate writes
 * the stored SettingsStore into the default shared preferences before the XML preferences are
 * inflated, so the widgets open with the stored values. onPause reads them back, saves them and
 * applies them to the SIP engine. While the screen is resumed, onSharedPreferenceChanged sets
 * needsReregister and needsSipRestart, and onPause uses them to choose between a full engine
 * restart, an unregister/register cycle or nothing. Logout and deactivation go through
 * confirmation dialogs, a broadcast receiver and the activity's Handler, which runs the finishing
 * steps on the thread that created the activity.
 */
package com.dalromex.dbtel.settings;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import com.dalromex.dbtel.PreferenceBaseActivity;
import com.dalromex.dbtel.R;
import com.dalromex.dbtel.VippieApplication;
import com.dalromex.dbtel.dialer.SimpleWebView;
import com.dalromex.dbtel.features.voicemail.MainVoicemailActivity;
import com.dalromex.dbtel.network.HttpClientHelper;
import com.dalromex.dbtel.registration.callbacks.RegistrationManager;
import com.dalromex.dbtel.util.DeviceInfo;
import com.jalvatra.account.AccountConfig;
import com.jalvatra.audio.bluetooth.BluetoothManager;
import com.jalvatra.sip.SipEngine2;
import com.jalvatra.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

public class SettingsActivity extends PreferenceBaseActivity implements
    SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceClickListener {

  /**
   * Set by any change except the push key and the two SIP presence keys. In onPause it triggers
   * unregisterAll then registerAndConnect, but only when no SIP restart is pending.
   */
  private boolean needsReregister;
  /**
   * Set by transport, security, proxy, auto-server, STUN/ICE/TURN, presence publish method and
   * video changes. In onPause it closes and reopens the SIP engine, which takes precedence over
   * re-registration.
   */
  private boolean needsSipRestart;

  /**
   * Read in onPause: when true, the XMPP manager is given the account from
   * store.getXmppSettings().
   */
  private boolean xmppChanged;
  
  private boolean presenceChanged;

  private Map extras = new HashMap();

  /**
   * Activity context captured in onCreate; showWebsite starts the browser with it.
   */
  Context context;

  /**
   * Created together with the activity, so its no-argument Handler binds to the creating thread's
   * looper and posted runnables and messages run there.
   */
  Handler handler = new SettingsHandler(this);

  /**
   * Registered in onResume and unregistered in onPause, so logout results reach the activity only
   * while it is in the foreground.
   */
  private BroadcastReceiver logoutReceiver = new LogoutReceiver(this);

  @Override
  @SuppressWarnings("deprecation")
  protected void onCreate(Bundle savedInstanceState) {
    // The store is written to the default shared preferences before super.onCreate and
    // addPreferencesFromResource, so the inflated preferences pick up the stored values instead of
    // their XML defaults.
    final SettingsStore settingData = VippieApplication.getSettings().getAccountSettings();
    settingData.saveToPreferences(PreferenceManager.getDefaultSharedPreferences(this));

    super.onCreate(savedInstanceState);

    addPreferencesFromResource(R.layout.settings);

    setupPreferences();
    updateStunServerState();
    // The flags start cleared. The change listener is registered only in onResume, so nothing done
    // during setup can set them.
    needsReregister = false;
    needsSipRestart = false;
    xmppChanged = false;

    context = getContext();
  }

  @Override
  @SuppressWarnings("deprecation")
  protected void onResume() {
    super.onResume();
    // Listening starts here and stops in onPause. Only edits made while the screen is visible mark
    // the SIP engine for restart or re-registration.
    getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

    registerLogoutReceiver();
  }

  @Override
  @SuppressWarnings("deprecation")
  protected void onPause() {
    super.onPause();
    final AppSettings store = VippieApplication.getSettings();
    final SettingsStore settingData = store.getAccountSettings();
    // The edited values are pulled back into the store and persisted first, so the codec setup,
    // restart and registration below all read the new settings.
    settingData.loadFromPreferences(getPreferenceScreen().getSharedPreferences());
    settingData.save();
    // The SIP engine is touched only when store.isDefault() holds. Otherwise the values are saved
    // but nothing is restarted or re-registered.
    if (store.isDefault()) {
      try {
        SipEngine2 sip = VippieApplication.getSipManager();
        try {
          // A codec failure is logged and does not prevent the restart or re-registration that
          // follows.
          sip.getCodecManager().enable();
        } catch (Exception e) {

          Logger.error("SettingsActivity call initCodecs: " + e);
        }
        // If both flags are set, only close/open runs and the re-registration branch is skipped.
        // For example, changing the transport sets both flags (it is not a push or presence key),
        // yet only the engine restart happens.
        if (needsSipRestart) {
          sip.close();
          sip.open(false);
        } else if (needsReregister) {
          Logger.info("SettingsActivity onPause() reregistering");
          VippieApplication.unregisterAll();
          Logger.info("Register triggered by settings activity close");
          VippieApplication.registerAndConnect();
        }
  
        if (xmppChanged) {
          VippieApplication.getXmppManager().setAccount(store.getXmppSettings());
        }
        
      } catch (Exception e) {
        // Catching everything here guarantees that the listener and the logout receiver below are
        // still unregistered even when the engine calls throw.
        Logger.infoException(e);
      }
    }

    getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);

    unregisterLogoutReceiver();
  }

  @Override
  public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    // Every key except push and the two SIP presence keys forces re-registration. For example,
    // settings_key_video_fps sets needsReregister here and needsSipRestart below.
    if (!(key.equals("settings_key_push_notifications") ||
        key.equals("settings_key_sip_presence_status") || 
        key.equals("settings_key_sip_presence"))) {
      needsReregister = true;
    }

    if (key.equals("settings_key_outbound_proxy") || 
        key.equals("settings_key_transport") || 
        key.equals("settings_key_call_security_mode") ||
        key.equals("settings_disable_auto_server")) {
      needsSipRestart = true;
    } else if (key.equals("settings_key_stun_mode")) {
      // The mode just changed, so whether the custom STUN server field is editable is re-evaluated
      // before the restart flag is set.
      updateStunServerState();
      needsSipRestart = true;
    } else if (key.equals("settings_key_stun_server") ||
               key.equals("settings_key_enabled_ice") ||
               key.equals("settings_key_enabled_turn") ||
               key.equals("settings_key_turn_realm") ||
               key.equals("settings_key_turn_server") ||
               key.equals("settings_key_turn_username")){
      needsSipRestart = true;
    } else if (key.equals("settings_key_sip_presence_publish_method")) {
      needsSipRestart = true;
    } else if (key.equals("settings_key_push_notifications")) {
      // Any change of the push key, on or off, calls disablePush and sets neither flag.
      VippieApplication.disablePush();
    } else if (key.equals("settings_key_video_bps") ||
        key.equals("settings_key_video_res") ||
        key.equals("settings_key_video_fps")) {
      needsSipRestart = true;
    } else if(key.equals("settings_key_sip_presence") || 
        key.equals("settings_key_sip_presence_status")) {
      // The presence keys only mark presenceChanged; they set neither the restart flag nor the
      // re-registration flag.
      presenceChanged = true;
    }

    // Summaries are refreshed on every change, so text values and list labels under each item
    // follow the new value.
    updateSummaries();
    
    if("settings_key_xmpp_server_list".equals(key)) {
      updateXmppSummaries();
    }
  }

  /**
   * Enables the STUN server field only when settings_key_stun_mode parses to 2. A missing or
   * non-numeric mode makes parseInt throw, which is logged and leaves mode at 0, so the field is
   * disabled. For example, "1" disables the field and "2" enables it.
   */
  private void updateStunServerState() {
    final Preference stunServerPreference = getPreferenceScreen().findPreference("settings_key_stun_server");
    if (stunServerPreference != null) {
      int mode = 0;
      final SharedPreferences preferences = getPreferenceScreen().getSharedPreferences();
      
      try {
        mode = Integer.parseInt(preferences.getString("settings_key_stun_mode", ""));
      } catch (Exception e) {
        Logger.infoException(e);
      }
      stunServerPreference.setEnabled(mode == 2);
    }
  }

  /**
   * Prunes the preference tree for this device and build, registers this activity as click
   * listener on the action entries, and formats titles and summaries with the app name. It then
   * starts the call-through and PIN tasks, syncs the ringtone pickers and finally fills all
   * summaries. Several lookups are cast and dereferenced without a null check, so those keys must
   * exist in R.layout.settings or setup throws.
   */
  private void setupPreferences() {
    PreferenceScreen root = this.getPreferenceScreen();

    if (!DeviceInfo.supportsHardwareDecoding()) {
      // Without hardware decoding support, the SMS ringtone entry is removed from the audio
      // screen.
      removePreferenceFromScreen("settings_sms_key_ringtone", "settings_screen_audio", root);
    }

    // The SIP server category is taken out of the SIP screen, and then the whole SIP screen is
    // removed from the root if it is present.
    removePreferenceFromScreen("settings_key_category_sip_server", "settings_screen_sip", root);

    PreferenceScreen pref = (PreferenceScreen) root.findPreference("settings_screen_sip");
    if (pref != null) {
      root.removePreference(pref);
    }

    // Each bit of the binary string keeps one advanced SIP option visible
    final String advanced = "";
    if (!advanced.equals("")) {
      try {
        // The string is parsed as base 2, and each option whose bit is clear is removed. For
        // example, "101" parses to 5, which keeps TRANSPORT (0x1) and DTMF_MODE (0x4) and removes
        // the other five options.
        final int flags = Integer.parseInt(advanced, 2);
        for (final SipAdvancedOption option : SipAdvancedOption.values()) {
          if ((option.getBitFlag() & flags) == 0) {
            option.removeFromAdvancedCategory(root);
          }
        }
      } catch (NumberFormatException e) {
        // Characters other than 0 and 1, or a value too long for an int, make parseInt throw
        // before any removal, so every advanced option stays.
        Logger.warn("SettingActivity Cannot convert binary to int", e);
      }
    }

    String setting = "";
    if (!setting.equals("")) {
      removePreferenceFromScreen("settings_key_user_name", "settings_screen_sip", root);
    }

    setting = "";
    if (setting.equals("")) {
      removePreferenceFromScreen("settings_key_auto_answer_audio", "settings_screen_sip", root);
    }

    setting = "";
    if (setting.equals("")) {
      removePreferenceFromScreen("settings_key_auto_answer_video", "settings_screen_sip", root);
    }

    setting = "";
    if (!setting.equals("")) {
      removePreferenceFromScreen("settings_key_password", "settings_screen_sip", root);
    }

    // The XMPP settings screen is removed from the root whenever the layout contains it.
    PreferenceScreen preference = (PreferenceScreen) root.findPreference("settings_screen_xmpp");
    if (preference != null) {
      root.removePreference(preference);
    }

    // Below API level 8 (Froyo), the push notifications entry is removed.
    if (DeviceInfo.getSdkVersion() < Build.VERSION_CODES.FROYO) {
      Preference pushPreference = root.findPreference("settings_key_push_notifications");
      if (pushPreference != null) {
        root.removePreference(pushPreference);
      }
    }

    if (!BluetoothManager.isSupported()) {
      root.removePreference(root.findPreference("settings_key_bluetooth"));
    }

    PreferenceScreen screen = (PreferenceScreen) root.findPreference("settings_screen_presence_subscriptions");
    
    // The deactivate entry gets its listener and summary but is then removed from the root, so it
    // cannot be reached from this screen.
    PreferenceScreen deactivate = (PreferenceScreen) root.findPreference("settings_deactivate_acount");
    deactivate.setOnPreferenceClickListener(this);
    deactivate.setSummary(String.format(getString(R.string.settings_deactivate_info), getString(R.string.app_name)));
    root.removePreference(deactivate);

    PreferenceScreen logout = (PreferenceScreen) root.findPreference("settings_logout_acount");
    logout.setOnPreferenceClickListener(this);

    logout.setSummary(String.format(getString(R.string.settings_logout_info), getString(R.string.app_name)));
    PreferenceScreen version = (PreferenceScreen) root.findPreference("settings_key_version");
    // The version entry shows the application's version name as its summary.
    version.setSummary(VippieApplication.getVersionName());

    PreferenceScreen website = (PreferenceScreen) root.findPreference("settings_key_website");
    website.setOnPreferenceClickListener(this);

    PreferenceScreen eula = (PreferenceScreen) root.findPreference("settings_key_legal");
    eula.setOnPreferenceClickListener(this);

    CheckBoxPreference ringtoneEnabled = (CheckBoxPreference) root.findPreference("settings_use_vippie_ringtone");
    // String.format inserts R.string.app_name into the title and summary templates of both
    // ringtone checkboxes.
    ringtoneEnabled.setTitle(String.format(getString(R.string.settings_use_vippie_ringtone), getString(R.string.app_name)));
    ringtoneEnabled.setSummary(String.format(getString(R.string.settings_use_vippie_ringtone_summary), getString(R.string.app_name)));

    CheckBoxPreference ringtoneSMSEnabled = (CheckBoxPreference) root.findPreference("settings_use_vippie_sms_ring");
    ringtoneSMSEnabled.setTitle(String.format(getString(R.string.settings_use_vippie_sms_ring), getString(R.string.app_name)));
    ringtoneSMSEnabled.setSummary(String.format(getString(R.string.settings_use_vippie_sms_ring_summary), getString(R.string.app_name)));
    
    PreferenceScreen call = (PreferenceScreen) root.findPreference("settings_screen_call");
    // The call-through number list is found inside the call screen and gets this activity as click
    // listener.
    ListPreference callthruNumber = (ListPreference) call.findPreference("settings_key_callthru_number");
    callthruNumber.setOnPreferenceClickListener(this);

    // Both tasks are started with execute() on every onCreate, since setupPreferences runs from
    // there.
    CallThruTask callTruTask = new CallThruTask(this);
    callTruTask.execute();

    PinDownloadTask pinDownloadTask = new PinDownloadTask(this);
    pinDownloadTask.execute();

    // The ringtone checkboxes get click listeners so onPreferenceClick can re-sync the system
    // ringtone pickers. The initial state is applied right after.
    final CheckBoxPreference incomingRingtone = (CheckBoxPreference) root.findPreference("settings_use_vippie_ringtone");
    if (incomingRingtone != null) {
      incomingRingtone.setOnPreferenceClickListener(this);
    }

    final CheckBoxPreference smsRingtone = (CheckBoxPreference) root.findPreference("settings_use_vippie_sms_ring");
    if (smsRingtone != null) {
      smsRingtone.setOnPreferenceClickListener(this);
    }

    updateRingtoneState();
    updateSmsRingtoneState();

    // Summaries are filled last, after all removals. updateSummaries null-checks each lookup, so
    // entries removed above are simply skipped.
    updateSummaries();
    updateXmppSummaries();
  }

  /**
   * Update all summaries with values from preferences
   */
  private void updateSummaries() {
    // Text preferences show their stored string, or a fixed hint resource when that string is
    // blank. List preferences show the label of their selected entry. For example, an empty
    // settings_key_sip_port shows R.string.settings_key_sip_port_summary, while a stored "5060"
    // shows 5060.
    final PreferenceScreen root = this.getPreferenceScreen();
    final SharedPreferences preferences = root.getSharedPreferences();
    String s;
    s = preferences.getString("settings_key_user_name", "");
    final Preference userNamePref = root.findPreference("settings_key_user_name");
    if (userNamePref != null) {
      userNamePref.setSummary(isBlank(s) ? getString(R.string.settings_key_user_name_summary) : s);
    }

    s = preferences.getString("settings_key_display_name", "");
    final Preference displayNamePref = root.findPreference("settings_key_display_name");
    if (displayNamePref != null) {
      displayNamePref.setSummary(isBlank(s) ? getString(R.string.settings_key_display_name_summary) : s);
    }

    s = preferences.getString("settings_key_sip_server", "");
    final Preference serverPref = root.findPreference("settings_key_sip_server");
    if (serverPref != null) {
      serverPref.setSummary(isBlank(s) ? getString(R.string.settings_key_server_summary) : s);
    }

    s = preferences.getString("settings_key_sip_port", "");
    final Preference sipPortPref = root.findPreference("settings_key_sip_port");
    if (sipPortPref != null) {
      sipPortPref.setSummary(isBlank(s) ? getString(R.string.settings_key_sip_port_summary) : s);
    }

    final ListPreference transportPref = (ListPreference) root.findPreference("settings_key_transport");
    if (transportPref != null) {
      // ListPreference.getEntry() returns the human-readable label for the stored value, or null
      // when the value matches no entry, which leaves the summary empty.
      transportPref.setSummary(transportPref.getEntry());
    }

    final ListPreference securityModePref = (ListPreference) root.findPreference("settings_key_call_security_mode");
    if (securityModePref != null) {
      securityModePref.setSummary(securityModePref.getEntry());
    }

    final ListPreference dtmfModePref = (ListPreference) root.findPreference("settings_key_dtmf_mode");
    if (dtmfModePref != null) {
      dtmfModePref.setSummary(dtmfModePref.getEntry());
    }

    final ListPreference messageTypePref = (ListPreference) root.findPreference("settings_key_message_type");
    if (messageTypePref != null) {
      messageTypePref.setSummary(messageTypePref.getEntry());
    }

    s = preferences.getString("settings_key_auth_user_name", "");
    final Preference authUserNamePref = root.findPreference("settings_key_auth_user_name");
    if (authUserNamePref != null) {
      authUserNamePref.setSummary(isBlank(s) ? getString(R.string.settings_key_auth_user_name_summary) : s);
    }

    s = preferences.getString("settings_key_outbound_proxy", "");
    final Preference outboundProxyPerf = root.findPreference("settings_key_outbound_proxy");
    if (outboundProxyPerf != null) {
      outboundProxyPerf.setSummary(isBlank(s) ? getString(R.string.settings_key_outbound_proxy_summary) : s);
    }

    final ListPreference stunModePreference = (ListPreference) root.findPreference("settings_key_stun_mode");
    if (stunModePreference != null) {
      stunModePreference.setSummary(stunModePreference.getEntry());
    }

    s = preferences.getString("settings_key_stun_server", "");
    final Preference stunServerPreference = root.findPreference("settings_key_stun_server");
    if (stunServerPreference != null) {
      stunServerPreference.setSummary(isBlank(s) ? getString(R.string.settings_key_stun_server_summary) : s);
    }

    
    s = preferences.getString("settings_key_turn_server", "");
    final Preference turnServerPreference = root.findPreference("settings_key_turn_server");
    if (turnServerPreference != null) {
      turnServerPreference.setSummary(isBlank(s) ? getString(R.string.settings_key_turn_server_summary) : s);
    }
    
    s = preferences.getString("settings_key_turn_realm", "");
    final Preference turnRealmPreference = root.findPreference("settings_key_turn_realm");
    if (turnRealmPreference != null) {
      turnRealmPreference.setSummary(isBlank(s) ? getString(R.string.settings_key_turn_realm_summary) : s);
    }
    
    s = preferences.getString("settings_key_turn_username", "");
    final Preference turnUsernamePreference = root.findPreference("settings_key_turn_username");
    if (turnUsernamePreference != null) {
      turnUsernamePreference.setSummary(isBlank(s) ? getString(R.string.settings_key_turn_user_summary) : s);
    }
    
    s = preferences.getString("settings_key_turn_realm", "");
    final Preference passPreference = root.findPreference("settings_key_turn_realm");
    if (passPreference != null) {
      passPreference.setSummary(isBlank(s) ? getString(R.string.settings_key_turn_pass_summary) : s);
    }
    

    final ListPreference statusPreference = (ListPreference) root.findPreference("settings_key_sip_presence");
    if (statusPreference != null) {
      statusPreference.setSummary(statusPreference.getEntry());
    }
    
    s = preferences.getString("settings_key_sip_presence_status", "");
    
    final ListPreference sipPresencePublishPreference = (ListPreference) root.findPreference("settings_key_sip_presence_publish_method");
    if (sipPresencePublishPreference != null) {
      sipPresencePublishPreference.setSummary(sipPresencePublishPreference.getEntry());
    }

    s = preferences.getString("settings_key_voice", "");
    final Preference voicePreference = root.findPreference("settings_key_voice");
    if (voicePreference != null) {
      voicePreference.setSummary(isBlank(s) ? getString(R.string.settings_key_voice_summary) : s);
    }

    final ListPreference defaultCallPreference = (ListPreference) root.findPreference("settings_key_default_call");
    if (defaultCallPreference != null) {
      defaultCallPreference.setSummary(defaultCallPreference.getEntry());
    }

    final ListPreference videoBPSPreference = (ListPreference) root.findPreference("settings_key_video_bps");
    if (videoBPSPreference != null) {
      videoBPSPreference.setSummary(videoBPSPreference.getEntry());
    }

    final ListPreference videoResPreference = (ListPreference) root.findPreference("settings_key_video_res");
    if (videoResPreference != null) {
      videoResPreference.setSummary(videoResPreference.getEntry());
    }

    final ListPreference videoFPSPreference = (ListPreference) root.findPreference("settings_key_video_fps");
    if (videoFPSPreference != null) {
      videoFPSPreference.setSummary(videoFPSPreference.getEntry());
    }

    final ListPreference nativeCallPreference = (ListPreference) root.findPreference("settings_key_native_call_mode");
    if (nativeCallPreference != null) {
      nativeCallPreference.setSummary(nativeCallPreference.getEntry());
    }

    updateExtraSummaries();
  }

  /**
   * Removes keyToRemove from the screen named parentKey. It does nothing when root cannot find
   * that screen.
   */
  private void removePreferenceFromScreen(String keyToRemove, String parentKey, PreferenceScreen root) {
    final PreferenceScreen parent = (PreferenceScreen) root.findPreference(parentKey);
    if (parent != null) {
      final Preference toRemove = root.findPreference(keyToRemove);
      parent.removePreference(toRemove);
    }
  }

  private void updateExtraSummaries() {
  }

  private void updateXmppSummaries() {
    
  }

  /**
   * Null and the empty string count as blank. A whitespace-only string such as "  " is not blank,
   * so it is shown as the summary itself.
   */
  private boolean isBlank(String s) {
    return s == null || s.equals("");
  }

  @Override
  public boolean onPreferenceClick(Preference p) {
    String key = p.getKey();

    if ("settings_deactivate_acount".equals(key)) {
      showDeactivateDialog();
    } else if ("settings_logout_acount".equals(key)) {
      showLogoutDialog();
    }else if ("settings_key_website".equals(key)) {
      showWebsite();
    } else if ("settings_key_legal".equals(key)) {
      showEula();
    } else if ("settings_use_vippie_ringtone".equals(key)) {
      updateRingtoneState();
    } else if ("settings_use_vippie_sms_ring".equals(key)) {
      updateSmsRingtoneState();
    }
    return false;
  }

  /**
   * The system SMS ringtone picker is enabled only while the app's own SMS ring checkbox is
   * unchecked.
   */
  private void updateSmsRingtoneState() {
    final CheckBoxPreference customRingtone = (CheckBoxPreference) findPreference("settings_use_vippie_sms_ring");
    final Preference systemRingtone = (Preference) findPreference("settings_sms_key_ringtone");
    systemRingtone.setEnabled(!customRingtone.isChecked());
  }

  /**
   * The system call ringtone picker is enabled only while the app's own ringtone checkbox is
   * unchecked.
   */
  private void updateRingtoneState() {
    final CheckBoxPreference customRingtone = (CheckBoxPreference) findPreference("settings_use_vippie_ringtone");
    final Preference systemRingtone = (Preference) findPreference("settings_key_ringtone");
    systemRingtone.setEnabled(!customRingtone.isChecked());
  }

  public void showLogoutDialog() {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle(R.string.settings_logout_title);
    builder.setMessage(getString(R.string.settings_logout_msg));
    builder.setPositiveButton(R.string.button_yes, new LogoutClickListener(this));
    builder.setNegativeButton(R.string.button_cancel, new CancelClickListener(this));

    AlertDialog dialog = builder.create();
    dialog.show();
  }

  private void registerLogoutReceiver() {
    // This registration must be paired with the unregister in onPause, since unregistering a
    // receiver that is not registered throws IllegalArgumentException.
    IntentFilter iff = new IntentFilter("com.google.android.c2dm.intent.LOGOUT_CALLBACK");
    registerReceiver(logoutReceiver, iff);
  }

  private void unregisterLogoutReceiver() {
    unregisterReceiver(logoutReceiver);
  }

  public void showDeactivateDialog() {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle(R.string.settings_deactivate_title);
    builder.setMessage(getString(R.string.settings_deactivate_msg));
    builder.setPositiveButton(R.string.button_yes, new ConfirmClickListener(this));
    builder.setNegativeButton(R.string.button_cancel, new DismissClickListener(this));

    AlertDialog dialog = builder.create();
    dialog.show();
  }

  /**
   * Static and works with any Context. It opens the dialer_website string resource with
   * ACTION_VIEW, and startActivity throws ActivityNotFoundException if no app handles that URI.
   */
  public static void openWebsite(Context context) {
    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.dialer_website))));
  }

  private void showWebsite() {
    openWebsite(context);
  }

  private void showEula() {
    // The EULA opens inside the app's own SimpleWebView with zooming on, rather than in an
    // external browser.
    String url = getString(R.string.dialer_eula);
    Intent browser = new Intent(this, SimpleWebView.class);
    SimpleWebView.putUri(browser, url);
    SimpleWebView.putZooming(browser, true);
    startActivity(browser);

  }

  /**
   * TASKS
   *****************************/
  final void onLogoutConfirmed() {
    // Marks that the main screen should start again, then posts the follow-up to the handler so it
    // runs after onReceive has returned.
    VippieApplication.setPendingMainStart(true);
    postLogoutResult();
  }

  final void startDeactivation() {
    // DeactivateResponseHandler runs on a new thread that is never joined, so this method returns
    // at once.
    Thread tid = new Thread(new DeactivateResponseHandler(this));
    tid.start();
  }

  final void postLogoutResult() {
    handler.post(new ShowCallThruMessage(this));
  }

  /**
   * Sends the account host as field "l" and the contact as field "p" to the removal endpoint. It
   * returns whatever HttpClientHelper.post returns, or null if that call throws, in which case the
   * error is only logged.
   */
  final String requestAccountRemoval() {
    String response = null;
    List data = new ArrayList(2);
    final AccountConfig holder = VippieApplication.getSettings();
    data.add(new BasicNameValuePair("l", holder.getHost()));
    data.add(new BasicNameValuePair("p", holder.getContact()));

    HttpClientHelper httpClient = new HttpClientHelper();
    try {
      response = httpClient.post(data, "https://api.service.example//remove.ashx");
    } catch (Exception e) {
      Logger.errorException("Error deactivating account ", e);
    }
    return response;
  }

  private void postDeactivateResult() {
    // FinishActivityRunnable is posted so the final step runs on the handler's thread rather than
    // on the caller's.
    handler.post(new FinishActivityRunnable(this));
  }

  public void deactivateAccount() {
    // Resets and persists the settings store, then writes the defaults into the shared preferences
    // so the preference widgets stop showing old values. Next it flags a pending SIP start, clears
    // the cached SIP servers, the registration state and voicemail, and only then posts the finish
    // step.
    Logger.debug("VippieApplication: deactivating dialer! ");

    AppSettings v = VippieApplication.getSettings();
    SettingsStore store = v.getAccountSettings();
    store.resetToDefaults();
    store.save();
    store.saveToPreferences(PreferenceManager.getDefaultSharedPreferences(this));

    Logger.debug("VippieApplication: clearing database! ");
    clearDatabase();

    Logger.debug("VippieApplication: clearing folders! ");
    clearFolders();
    clearDialerCache();

    clearAccountData();

    clearVoicemail();

    postDeactivateResult();
  }

  private void clearDatabase() {
    // Only flags that SIP should start again later; this method does not touch any database.
    VippieApplication.setPendingSipStart(true);
  }

  private void clearAccountData() {

    RegistrationManager rm = new RegistrationManager(this);
    rm.initialize("-1");
    rm.clearState();
    rm.commitState();

  }

  private void clearFolders() {
  }

  private void clearDialerCache() {
    // Drops the SIP engine's cached server list.
    VippieApplication.getSipManager().getServersManager().clearServers();

  }

  private void clearVoicemail() {
    MainVoicemailActivity.clearMessages();
  }

}
