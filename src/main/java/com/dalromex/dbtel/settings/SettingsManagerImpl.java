/*
 * Reads and writes the app's stored settings through one SettingsStore and exposes them through
 * the AppSettings interface, with one lazily created instance per process. getInstance builds that
 * instance from the application context and runs the settings-version check before returning it,
 * which may clear the stored push registration id and then records version 2. Many getters read
 * one key inside try/catch and fall back to a fixed default on any exception; others null-check
 * the Setting; a few read without any guard. Setters write a key and call save only when the store
 * reports that the write succeeded, and log otherwise. Some values come from the current Wi‑Fi
 * state rather than from storage, and the ZRTP file path is built under the app cache directory.
 */
package com.dalromex.dbtel.settings;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.dalromex.dbtel.VippieApplication;
import com.dalromex.dbtel.service.xmpp.XmppAccount;
import com.dalromex.dbtel.util.DeviceInfo;
import com.jalvatra.account.IntRange;
import com.jalvatra.account.Transport;
import com.jalvatra.util.Logger;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * AppSettings implementation backed by a SettingsStore.
 */
public class SettingsManagerImpl implements AppSettings {
	/**
	 * The single store that every getter and setter uses; getAccountSettings hands out this same
	 * object, so callers and this class share its state.
	 */
	private SettingsStore preferences;
	private Context context;

	/**
	 * Guarded by the class lock in both getInstance and resetInstance.
	 */
	private static SettingsManagerImpl instance = null;

	/**
	 * Only getInstance calls this, and it always passes the application context, so the held
	 * context matches the application's lifetime.
	 */
	private SettingsManagerImpl(Context appContext) {
		this.context = appContext;
		this.preferences = new SettingsStore(context, "vippie_settings");
	}

	/**
	 * The version check runs inside the lock, once for each newly created instance, so no caller
	 * can get an instance before an upgrade has run.
	 */
	public static SettingsManagerImpl getInstance() {
		synchronized (SettingsManagerImpl.class) {
			if (instance == null) {
				instance = new SettingsManagerImpl(VippieApplication.getAppContext());
				instance.checkSettingsVersion();
			}
			return instance;
		}
	}

	/**
	 * The next getInstance builds a new instance and repeats the version check; references already
	 * handed out keep working on their own store.
	 */
	public static void resetInstance() {
		synchronized (SettingsManagerImpl.class) {
			instance = null;
		}
	}

	@Override
	public String getHost() {
		// Returns the stored user-name value; any exception during the read leaves the result as
		// "".
		String result = "";
		boolean s = !"".equals("");
		if (s) {
			result = "";
		} else {
			try {
				result = preferences.getSetting("settings_key_user_name").getValue();
			} catch (Exception e) {
			}
		}
		return result;
	}

	@Override
	public String getContact() {
		// Returns the stored password value, the same key that setPassword writes; any exception
		// gives "".
		String result = "";
		boolean s = !"".equals("");
		if (s) {
			result = "";
		} else {
			try {
				result = preferences.getSetting("settings_key_password").getValue();
			} catch (Exception e) {
			}
		}
		return result;
	}

	@Override
	public String getOutboundProxy() {
		String result = "";
		try {
			result = preferences.getSetting("settings_key_display_name").getValue();
		} catch (Exception e) {
		}
		return result;

	}

	/**
	 * The initial value is the result when reading the SIP server fails; getDefaultStunServer
	 * returns this method's result, so it shares this fallback.
	 */
	@Override
	public String getAccountId() {
		String result = "203.0.113.10";
		try {
			result = preferences.getSetting("settings_key_sip_server").getValue();
		} catch (Exception e) {
		}
		return result;
	}

	@Override
	public int getLocalPort() {
		// 5060 is returned whenever the stored port can't be read as an int.
		int localport = 5060;
		try {
			localport = preferences.getSetting("settings_key_sip_port").getIntValue();
		} catch (Exception e) {
		}
		return localport;
	}

	/**
	 * Example: a stored version of 1 leads to upgradeSettings(1, 2), which clears the push id and
	 * writes 2. A stored 2, or an unreadable version (read as 2), does nothing.
	 */
	private void checkSettingsVersion() {
		int version = getSettingsVersion();
		int newVersion = 2;
		if (version < newVersion) {
			upgradeSettings(version, newVersion);
		}
	}

	/**
	 * Each step has a range check, so an upgrade spanning several versions runs every step in
	 * order; the new version is written only after all steps have run.
	 */
	private void upgradeSettings(int oldVersion, int newVersion) {
		Logger.debug(String.format("SettingsManagerImpl settings version update from %d to %d ", oldVersion, newVersion));
		if (oldVersion <= 1 && newVersion > 1) {
			Logger.debug("SettingsManagerImpl settings version update 1->2: clearing push registration id");
			preferences.getSetting("settings_key_push_reg_id").setStringValue("");
		}
		if (oldVersion <= 2 && newVersion > 2) {
			Logger.debug("SettingsManagerImpl settings version update 2->3");
		}
		storeSettingsVersion();
	}

	/**
	 * The default of 2 matches the current version, so a store with no version key is treated as
	 * up to date and is not upgraded.
	 */
	public int getSettingsVersion() {
		int version = 2;
		try {
			version = preferences.getSetting("settings_key_version_code").getIntValue();
		} catch (Exception e) {
		}
		return version;
	}

	/**
	 * A failed write is logged rather than thrown, so getInstance still returns an instance; the
	 * next launch then checks the version again.
	 */
	private void storeSettingsVersion() {
		try {
			preferences.getSetting("settings_key_version_code").setIntValue(2);
		} catch (Exception e) {
			Logger.error("Error on setting Settings Version", e);
		}
	}

	@Override
	public String getUri() {
		String result = "";
		try {
			// The status is stored URL-encoded by setUsername (the presence status) and decoded here; any failure
			// returns "".
			result = URLDecoder.decode(preferences.getSetting("settings_key_sip_presence_status").getValue(), "UTF-8");
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * The value is URL-encoded before it is stored so that getUri can decode it; for example "Busy
	 * now" is stored as "Busy+now" and read back as "Busy now". The store is saved only when
	 * setString reports success.
	 */
	@Override
	public void setUsername(String status) {
		try {
			status = URLEncoder.encode(status, "UTF-8");
			if (preferences.setString("settings_key_sip_presence_status", status)) {
				preferences.save();
				Logger.info("Stored sip-presence");
			} else {
				Logger.error("Couldn't store sip-presence");
			}
		} catch (UnsupportedEncodingException e) {
			Logger.error("SettingsManagerImpl: error encoding presence " + status, e);
		}
	}

	@Override
	public boolean isActive() {

		int presenceCode;
		try {
			// Any read failure is logged and counts as code 2, so the method returns true by
			// default; it returns true only when the code is 2.
			presenceCode = preferences.getSetting("settings_key_sip_presence_publish_method").getIntValue();
		} catch (Exception e) {
			Logger.logException(e);
			presenceCode = 2;
		}
		return presenceCode == 2;

	}

	@Override
	public String getLabel() {
		String result = "";
		try {
			result = preferences.getSetting("settings_key_auth_user_name").getValue();
		} catch (Exception e) {
		}
		return result;
	}

	@Override
	public String getOutboundProxyAddress() {
		String result = "";
		try {
			result = preferences.getSetting("settings_key_outbound_proxy").getValue();
		} catch (Exception e) {
		}
		return result;
	}

	@Override
	public String getLogSenderEmail() {
		// Null-checked rather than caught: a missing setting gives "", but an exception from
		// getValue reaches the caller.
		Setting setting = preferences.getSetting("settings_key_log_sender_email");
		return setting != null ? setting.getValue() : "";
	}

	@Override
	public void setLogSenderEmail(String email) {
		// Same pattern as the other setters: save only after the store accepts the new value,
		// otherwise log and leave the store unsaved.
		if (preferences.setString("settings_key_log_sender_email", email)) {
			preferences.save();
			Logger.info(String.format("LogSenderEmail changed to: %s", email));
		} else {
			Logger.error("Couldn't save LogSenderEmail value in settings");
		}
	}

	@Override
	public int getMaxCalls() {
		return 1;
	}

	@Override
	public String getCertificate() {
		return "";
	}

	@Override
	public boolean isSaved() {
		return true;
	}

	@Override
	public boolean isDirty() {
		boolean result = false;
		try {
			// Reads the TURN-enabled flag; it is false when the read fails.
			result = preferences.getSetting("settings_key_enabled_turn").getBooleanValue();
		} catch (Exception e) {
		}
		return result;
	}

	@Override
	public String getCaller() {
		String result = "";
		try {
			result = preferences.getSetting("settings_key_turn_server").getValue();
		} catch (Exception e) {
		}
		return result;
	}

	@Override
	public String getUsername() {
		String result = "";
		try {
			result = preferences.getSetting("settings_key_turn_realm").getValue();
		} catch (Exception e) {
		}
		return result;
	}

	@Override
	public String getPassword() {
		String result = "";
		try {
			result = preferences.getSetting("settings_key_turn_username").getValue();
		} catch (Exception e) {
		}
		return result;
	}

	@Override
	public String getDomain() {
		String result = "";
		try {
			result = preferences.getSetting("settings_key_turn_password").getValue();
		} catch (Exception e) {
		}
		return result;
	}

	@Override
	public boolean isEnabled() {
		boolean result = false;
		try {
			result = preferences.getSetting("settings_key_allow_contact_rewrite").getBooleanValue();
		} catch (Exception e) {
		}
		return result;
	}

	@Override
	public int getExpiry() {
		int result = 0;
		try {
			result = preferences.getSetting("settings_key_default_call").getIntValue();
		} catch (Exception e) {
		}
		return result;
	}

	@Override
	public int getPort() {
		boolean frontCamera = true;
		try {
			// A failed read keeps the initial true, so the fallback result is 2.
			frontCamera = preferences.getSetting("settings_key_video_front_camera").getBooleanValue();
		} catch (Exception e) {
		}

		// 2 = front camera, 1 = back camera
		return frontCamera ? 2 : 1;
	}

	@Override
	public boolean isIceEnabled() {
		boolean result = false;
		try {
			result = preferences.getSetting("settings_key_video_tablet_fix").getBooleanValue();
		} catch (Exception e) {
		}
		return result;
	}

	@Override
	public boolean isVideoEnabled() {
		boolean result = false;
		try {
			result = preferences.getSetting("settings_key_video_preview_horizontal_flip_fix").getBooleanValue();
		} catch (Exception e) {
		}
		return result;
	}

	@Override
	public int getTransport() {
		// Recomputed on every call from the live Wi‑Fi state and never stored: 192 * 1000 = 192000
		// on Wi‑Fi, otherwise 512000.
		return VippieApplication.isWifiConnected() ? 192 * 1000 : 512 * 1000;
	}

	@Override
	public IntRange getCodecRange() {
		int QCIF = 2;
		int CIF = 3;
		// Wi‑Fi selects case 3, giving IntRange(352, 288); any other connection selects case 2,
		// giving IntRange(176, 144). A value with no matching case would give (0, 0).
		int selectableResolution = VippieApplication.isWifiConnected() ? CIF : QCIF;

		int settingsVideoWidth = 0, settingsVideoHeight = 0;
		switch (selectableResolution) {
		case 1:
			settingsVideoWidth = 117;
			settingsVideoHeight = 96;
			break;
		case 2:
			settingsVideoWidth = 176;
			settingsVideoHeight = 144;
			break;
		case 3:
			settingsVideoWidth = 352;
			settingsVideoHeight = 288;
			break;
		case 4:
			settingsVideoWidth = 320;
			settingsVideoHeight = 240;
			break;
		case 5:
			settingsVideoWidth = 640;
			settingsVideoHeight = 480;
			break;
		case 6:
			settingsVideoWidth = 1280;
			settingsVideoHeight = 720;
			break;
		}

		return new IntRange(settingsVideoWidth, settingsVideoHeight);

	}

	@Override
	public int getRegistrationInterval() {
		// Like getTransport, this follows the current connection: 10 on Wi‑Fi and 15 otherwise.
		return VippieApplication.isWifiConnected() ? 10 : 15;
	}

	@Override
	public Uri getWebsiteUri() {

		String defaultRingtone = "";
		try {
			// If the stored ringtone can't be read, the store's default ringtone for this context
			// is used instead. An empty string then becomes a null Uri, which means silent, so
			// callers must handle null.
			defaultRingtone = preferences.getSetting("settings_key_ringtone").getValue();
		} catch (Exception e) {
			defaultRingtone = SettingsStore.getDefaultRingtone(context);
		}
		Uri ringtone = toRingtoneUri(defaultRingtone);
		return ringtone;

	}

	@Override
	public Uri getEulaUri() {

		String defaultRingtone = "";
		try {
			// Same lookup as getWebsiteUri, but for the SMS ringtone key and the SMS default.
			defaultRingtone = preferences.getSetting("settings_sms_key_ringtone").getValue();
		} catch (Exception e) {
			defaultRingtone = SettingsStore.getDefaultSmsRingtone(context);
		}
		Uri ringtone = toRingtoneUri(defaultRingtone);
		return ringtone;

	}

	@Override
	public boolean isPublished() {
		boolean result = true;
		try {
			result = preferences.getSetting("settings_key_keytones").getBooleanValue();
		} catch (Exception e) {
		}
		return result;
	}

	@Override
	public boolean isKeepAlive() {
		boolean result = true;
		try {
			result = preferences.getSetting("settings_key_vibration").getBooleanValue();
		} catch (Exception e) {
		}
		return result;
	}

	@Override
	public boolean isRegistered() {
		boolean result = false;
		try {
			result = preferences.getSetting("settings_key_bluetooth").getBooleanValue();
		} catch (Exception e) {
		}
		return result;
	}

	@Override
	public int getRtpPortStart() {
		int result = 0;
		try {
			// Parses the code that Transport gives for "TLS" as an int; a non-numeric code or any
			// exception gives 0.
			result = Integer.parseInt(Transport.toCode("TLS"));
		} catch (Exception e) {
		}
		return result;
	}

	@Override
	public int getRtpPortEnd() {
		// Returns the enum position, 1 in EncryptionMode's current declaration order; reordering
		// that enum changes this result.
		return EncryptionMode.SRTP_OPTIONAL.ordinal();
	}

	@Override
	public int getSrtpMode() {
		int result = 0;
		try {
			result = preferences.getSetting("settings_key_message_type").getIntValue();
		} catch (Exception e) {
		}
		return result;
	}

	@Override
	public boolean isAutoAnswer() {
		boolean result = true;
		try {
			result = preferences.getSetting("settings_key_native_calllog").getBooleanValue();
		} catch (Exception e) {
		}
		return result;
	}

	@Override
	public boolean isDefault() {
		boolean result = true;
		try {
			result = preferences.getSetting("settings_key_service_auto_start").getBooleanValue();
		} catch (Exception e) {
		}
		return result;
	}

	@Override
	public int getStatus() {
		int result = 0;
		try {
			result = preferences.getSetting("settings_key_dtmf_mode").getIntValue();
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Parse a ringtone uri string.
	 * 
	 * @param value
	 *            ringtone uri string, or "" for silent.
	 * @return the ringtone uri, or null for silent.
	 */
	private Uri toRingtoneUri(final String value) {
		// A null value throws NullPointerException here; the callers pass stored values or store
		// defaults.
		return ((value.equals("")) ? null : Uri.parse(value));
	}

	@Override
	public SettingsStore getAccountSettings() {
		return preferences;
	}

	@Override
	public XmppAccount getXmppSettings() {
		// Unlike most getters, none of these reads is guarded, so any exception from the store
		// reaches the caller. The third constructor argument is a fixed name, not a stored
		// setting.
		SettingsStore s = preferences;
		String xmppServer = s.getSetting("settings_key_xmpp_server").getValue();
		int port = s.getSetting("settings_key_xmpp_port").getIntValue();
		String connectionResource = s.getSetting("settings_key_xmpp_service").getValue();
		String ourJid = s.getSetting("settings_key_xmpp_user_name").getValue();
		String password = s.getSetting("settings_key_xmpp_password").getValue();
		boolean register = s.getSetting("settings_key_xmpp_register_on_startup").getBooleanValue();
		int presence = s.getSetting("settings_key_xmpp_presence").getIntValue();
		String presenceStatus = s.getSetting("settings_key_xmpp_presence_status").getValue();
		return new XmppAccount(xmppServer, port, "vippie", connectionResource, ourJid, password,
				register, presence, presenceStatus);
	}

	@Override
	public boolean isXmppEnabled() {
		// A missing setting counts as disabled, while getXmppSettings would throw for the same
		// case.
		Setting s = preferences.getSetting("settings_key_xmpp_register_on_startup");
		return s != null ? s.getBooleanValue() : false;
	}

	@Override
	public void setReregister(boolean reregister) {
		// Writes the was-registered flag; the store is saved only when the write is accepted.
		if (preferences.setBoolean("settings_key_was_registered", reregister)) {
			preferences.save();
			Logger.info(String.format("wasRegistered changed to: %b", reregister));
		} else {
			Logger.error("Couldn't save wasRegistered value in settings");
		}
	}

	/**
	 * These call-through reads are unguarded; isCallthruEnabled and isCallthruActive read the same
	 * key, so they always agree.
	 */
	public String getCallthruNumber() {
		return preferences.getSetting("settings_key_callthru_number").getValue();
	}

	public boolean isCallthruEnabled() {
		return preferences.getSetting("settings_key_callthru_enabled").getBooleanValue();
	}

	public boolean isCallthruActive() {
		return preferences.getSetting("settings_key_callthru_enabled").getBooleanValue();
	}

	@Override
	public File getStorageFile(Context context) {
		// forceCache is true, so the file is under the cache directory. When no writable directory
		// exists the parent is null, and the File is then just the relative name.
		return new File(getSubdirectory(context, "zrtp", true), "vippie.zid");
	}

	/**
	 * Builds appDir/subdir and creates it on every call; the result of mkdirs is ignored. Returns
	 * null only when getAppDirectory does.
	 */
	private static File getSubdirectory(Context context, String subdir, boolean forceCache) {
		final File appStoragePath = getAppDirectory(context, forceCache);
		File appZrtpPath = null;

		if (appStoragePath != null) {
			appZrtpPath = new File(appStoragePath.getAbsoluteFile() + File.separator + subdir);
			appZrtpPath.mkdirs();
		}
		return appZrtpPath;
	}

	/**
	 * App directory on external storage, or in the cache directory when
	 * external storage isn't writable or forceCache is set. Returns null if
	 * the chosen location isn't writable.
	 */
	private static File getAppDirectory(Context context, boolean forceCache) {
		File extStorage = Environment.getExternalStorageDirectory();
		// With forceCache set, the cache directory is always chosen, even when external storage is
		// writable.
		if (!extStorage.canWrite() || forceCache) {
			extStorage = context.getCacheDir();
		}

		if (extStorage.canWrite()) {
			File appStoragePath = new File(extStorage.getAbsolutePath() + File.separator
					+ "Vippie");

			// An existing directory is reused as it is; a failed mkdirs is not detected here.
			if (!appStoragePath.exists()) {
				appStoragePath.mkdirs();
				Logger.debug("SettingManagerImpl Create directory " + appStoragePath.getAbsolutePath());
			}
			return appStoragePath;
		} else {
			return null;
		}
	}

	@Override
	public boolean isAccountRegistered() {
		boolean result;
		try {
			// A failed read falls back to the store's default registered value instead of a
			// literal.
			result = preferences.getSetting("settings_key_registered").getBooleanValue();
		} catch (Exception e) {
			result = SettingsStore.defaultRegistered;
		}
		return result;
	}

	@Override
	public String getProxy() {
		String result = "";
		try {
			result = preferences.getSetting("settings_key_country_code").getValue();
		} catch (Exception e) {
		}
		return result;
	}

	@Override
	public boolean isLocked() {
		boolean result;
		try {
			// Same fallback pattern, using the store's default value for the first-avatar check.
			result = preferences.getSetting("first_avatar_check").getBooleanValue();
		} catch (Exception e) {
			result = SettingsStore.defaultFirstAvatarCheck;
		}
		return result;
	}

	@Override
	public String getRealm() {
		Setting setting = preferences.getSetting("my_profile_alc");
		return setting != null ? setting.getValue() : "";
	}

	@Override
	public void setDomain(String alc) {
		// setDomain stores the profile value that getRealm reads back under the same key.
		if (preferences.setString("my_profile_alc", alc)) {
			preferences.save();
			Logger.info("Stored myprofile-alc");
		} else {
			Logger.error("Couldn't store myprofile-alc");
		}
	}

	@Override
	public void setProxy(String sendEmail) {
		// setProxy stores the voicemail e-mail that getDisplayName reads back under the same key.
		if (preferences.setString("settings_voicemail_attachment_email", sendEmail)) {
			preferences.save();
			Logger.info("Stored voicemail send email");
		} else {
			Logger.error("Couldn't store voicemail send email");
		}
	}

	@Override
	public String getDisplayName() {
		Setting setting = preferences.getSetting("settings_voicemail_attachment_email");
		return setting != null ? setting.getValue() : "";
	}

	@Override
	public Boolean getAutoRegister() {
		Setting setting = preferences.getSetting("settings_key_push_notifications");
		// True only when the stored push switch is on and the device SDK version is at least 8; a
		// missing setting gives false.
		return setting != null ? setting.getBooleanValue() && DeviceInfo.getSdkVersion() >= 8
				: false;
	}

	@Override
	public Boolean getRecordCalls() {
		Setting setting = preferences.getSetting("settings_key_pop_up_notifications");
		return setting != null ? setting.getBooleanValue() : false;
	}

	@Override
	public boolean isMuted() {
		Setting setting = preferences.getSetting("my_profile_av_first_check");
		return setting != null ? setting.getBooleanValue() : false;
	}

	@Override
	public String getUserAgent() {
		Setting setting = preferences.getSetting("settings_key_registration_username");
		return setting != null ? setting.getValue() : "";
	}

	@Override
	public boolean isTlsVerify() {
		Setting setting = preferences.getSetting("settings_use_vippie_ringtone");
		return setting != null ? setting.getBooleanValue() : false;
	}

	@Override
	public boolean isCallWaiting() {
		Setting setting = preferences.getSetting("settings_use_vippie_sms_ring");
		return setting != null ? setting.getBooleanValue() : false;
	}

	@Override
	public boolean isDtmfInband() {
		Setting setting = preferences.getSetting("was_intro");
		return setting != null ? setting.getBooleanValue() : false;
	}

	@Override
	public void setEnabled(boolean voicemail) {
		if (preferences.setBoolean("settings_voicemail_enabled", voicemail)) {
			preferences.save();
			Logger.info("Saved voicemail enabled");
		} else {
			Logger.error("Couldn't save voicemail enabled");
		}
	}

	@Override
	public boolean isNatTraversal() {
		Setting setting = preferences.getSetting("settings_voicemail_enabled");
		// Unlike the nearby flags, a missing voicemail setting counts as true; setEnabled writes
		// this same key.
		return setting != null ? setting.getBooleanValue() : true;
	}

	@Override
	public String getDisplayName2() {
		Setting setting = preferences.getSetting("reseller_dialer_name");
		// A missing dialer-name setting falls back to a fixed name.
		return setting != null ? setting.getValue() : "vippie";
	}

	@Override
	public boolean isPushEnabled() {
		// The user's push switch in the settings screen.
		return preferences.getSetting("settings_key_push_notifications").getBooleanValue();
	}

	@Override
	public void setPassword(String password) {
		// Writes the key that getContact reads; nothing is logged on success.
		if (preferences.setString("settings_key_password", password)) {
			preferences.save();
		} else {
			Logger.error("Couldn't save password value in settings");
		}
	}

	@Override
	public String getNickname() {
		// Reads the same key as getOutboundProxy, but through the null-checked path, so an
		// exception from getValue is not caught.
		return getUserDisplayName();
	}

	/**
	 * No profile picture is kept among the settings; the avatar files are managed by
	 * AvatarManager.
	 */
	@Override
	public String getAvatar() {
		return "";
	}

	@Override
	public String getUserDisplayName() {
		Setting setting = preferences.getSetting("settings_key_display_name");
		return setting != null ? setting.getValue() : "";
	}

	/**
	 * The user's own phone number.
	 */
	public String getUserNumber() {
		Setting setting = preferences.getSetting("settings_key_msisdn");
		return setting != null ? setting.getValue() : "";
	}

	/**
	 * A push registration id is stored.
	 */
	public boolean hasPushToken() {
		Setting setting = preferences.getSetting("settings_key_push_reg_id");
		// False for a missing setting, a null value or ""; upgrading from settings version 1 or
		// lower writes "" to this key.
		return setting != null && setting.getValue() != null && setting.getValue().length() > 0;
	}

	/**
	 * 0 = no STUN, 1 = the default server, 2 = the custom server.
	 */
	@Override
	public int getStunMode() {
		// A read failure keeps 1, which selects the default server.
		int result = 1;
		try {
			result = preferences.getSetting("settings_key_stun_mode").getIntValue();
		} catch (Exception e) {
		}
		return result;
	}

	@Override
	public String getCustomStunServer() {
		Setting setting = preferences.getSetting("settings_key_stun_server");
		return setting != null ? setting.getValue() : "";
	}

	/**
	 * The default STUN server is the account's SIP server.
	 */
	@Override
	public String getDefaultStunServer() {
		// Uses getAccountId, so the fallback address applies whenever the SIP server can't be
		// read.
		return getAccountId();
	}

	/**
	 * The SIP server is always named directly, never looked up through DNS SRV records.
	 */
	@Override
	public boolean isSrvEnabled() {
		return false;
	}

	/**
	 * Ringtones play on the ring stream.
	 */
	public boolean useVoiceCallStream() {
		return false;
	}

	/**
	 * No extra session data options are set for calls.
	 */
	public int getSessionDataFlags() {
		return 0;
	}

}
