/*
 * Maps each advanced SIP preference key to a single bit so that a binary mask can choose which
 * options stay visible. SettingsActivity tests each constant's flag against the mask. For each
 * clear bit, it calls removeFromAdvancedCategory, which removes that key from the advanced SIP
 * category if the category exists.
 */
package com.dalromex.dbtel.settings;

import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;

public enum SipAdvancedOption {

  /**
   * The flags are distinct powers of two, so the seven options occupy the low seven bits of the
   * mask (0x7F when all are kept).
   */
  TRANSPORT(0x1, "settings_key_transport"),
  SECURE_TRANSPORT(0x2, "settings_key_call_security_mode"),
  DTMF_MODE(0x4, "settings_key_dtmf_mode"),
  MESSAGE_TYPE(0x8, "settings_key_message_type"),
  AUTH_USER_NAME(0x10, "settings_key_auth_user_name"),
  OUTBOUND_PROXY(0x20, "settings_key_outbound_proxy"),
  ALLOW_CONTACT_REWRITE(0x40, "settings_key_allow_contact_rewrite");

  private String preferenceKey;
  private int bitFlag;

  private SipAdvancedOption(int bitFlag, String preferenceKey){
    this.preferenceKey = preferenceKey;
    this.bitFlag = bitFlag;
  }

  public String getPreferenceKey() {
    return preferenceKey;
  }

  public int getBitFlag() {
    return bitFlag;
  }

  public void removeFromAdvancedCategory(PreferenceScreen root) {
    String key = "settings_key_category_sip_advanced";
	final PreferenceCategory category = (PreferenceCategory)root.findPreference(key);
	if (category != null) {
      final Preference toRemove = root.findPreference(getPreferenceKey());
      category.removePreference(toRemove);
	}
  }
}
