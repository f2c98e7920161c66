/*
 * Keeps every known setting in a key-to-Setting map, seeded with defaults and then overwritten
 * from a private app file of key=value lines. The constructor runs registerDefaults before
 * loadFromFile, so the file can only set keys registered there; unknown keys are logged and
 * dropped. When the file does not exist yet, values are pulled from the default SharedPreferences
 * and the file is written at once. The typed setters change values in memory only. save rewrites
 * the file, while saveToPreferences and loadFromPreferences copy persistent settings to and from a
 * given SharedPreferences instance.
 */
package com.dalromex.dbtel.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.dalromex.dbtel.VippieApplication;
import com.dalromex.dbtel.util.DeviceInfo;
import com.jalvatra.account.Transport;
import com.jalvatra.util.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SettingsStore {

	/**
	 * Used to open the settings file; the SharedPreferences fallback in loadFromFile takes the
	 * application context instead.
	 */
	private Context context = null;
	/**
	 * Filled once by registerDefaults and never given new keys afterwards, so lookups of
	 * unregistered keys return null.
	 */
	private Map<String, Setting> settings;
	/**
	 * Name of the file in the app's private storage, passed to both openFileInput and
	 * openFileOutput.
	 */
	private String fileName = null;
	
	/* Default settings values */
	public static final String defaultTransport = Transport.toCode("TLS");
	/**
	 * Default of settings_key_balance_url, read from DeviceInfo when the class loads.
	 */
	public static final String defaultBalanceUrl = DeviceInfo.placeholder;
	/**
	 * Defaults of settings_key_registered and first_avatar_check, unboxed with booleanValue when
	 * those settings are built.
	 */
	public static final Boolean defaultRegistered = Boolean.valueOf(false);
	public static final Boolean defaultFirstAvatarCheck = Boolean.valueOf(true);
	
	/**
	 * Defaults must be registered before loading, because loadFromFile only assigns values to keys
	 * already in the map; reversing the order would drop every stored line as unknown.
	 */
	public SettingsStore(Context c, String fileName) {
		context = c;
		this.fileName = fileName;

		settings = new HashMap<String, Setting>();
		registerDefaults(c, settings);

		loadFromFile();
	}
	
	/**
	 * Rewrites the whole file; SharedPreferences is not updated here.
	 */
	public void save() {
		saveToFile();
	}
	
	/**
	 * Changes values in memory only, non-persistent settings included; call save afterwards to
	 * make the reset reach the file.
	 */
	public void resetToDefaults() {
		for (Setting setting : settings.values()) {
			setting.resetToDefault();
		}
	}
	
	/**
	 * Returns null for an unregistered key.
	 */
	public Setting getSetting(final String key) {
		return settings.get(key);
	}
	
	/**
	 * Returns false and changes nothing when the key is unknown or registered with another type.
	 * Settings such as settings_key_sip_port are TYPE_STRING despite their numeric defaults, so
	 * they take setString, and setInt on them returns false.
	 */
	public boolean setString(final String key, final String value) {
		Setting setting = settings.get(key);
		if (setting != null && setting.getType() == Setting.TYPE_STRING) {
			setting.setStringValue(value);
			return true;
		}
		return false;
	}

	/**
	 * Only TYPE_INTEGER settings, such as settings_key_reg_id, accept this; the value is stored as
	 * its decimal text.
	 */
	public boolean setInt(final String key, final int value) {
		Setting setting = settings.get(key);
		if (setting != null && setting.getType() == Setting.TYPE_INTEGER) {
			setting.setIntValue(value);
			return true;
		}
		return false;
	}
	
	/**
	 * Only TYPE_BOOLEAN settings accept this; the value is stored as the text "true" or "false".
	 */
	public boolean setBoolean(final String key, final boolean value) {
		Setting setting = settings.get(key);
		if (setting != null && setting.getType() == Setting.TYPE_BOOLEAN) {
			setting.setBooleanValue(value);
			return true;
		}
		return false;
	}
	
	/**
	 * The parameter shadows the settings field, so the map is reached through this.settings.
	 */
	public void loadFromPreferences(SharedPreferences settings) {

		for (Setting setting : this.settings.values()) {			
			
			// Non-persistent settings keep whatever value they already hold.
			if (!setting.isPersistent()) continue;
			
			// Each type is read with the matching SharedPreferences accessor, falling back to the
			// setting's default when the key is absent; a type code outside the three constants is
			// skipped.
			switch (setting.getType()) {
			case Setting.TYPE_STRING: 
				setting.setStringValue(
					settings.getString(setting.getKey(), setting.getDefaultValue())
				);
				break;
			case Setting.TYPE_BOOLEAN:
				setting.setBooleanValue(
					settings.getBoolean(setting.getKey(), setting.getDefaultBoolean())	
				);
				break;
			case Setting.TYPE_INTEGER:
				setting.setIntValue(
					settings.getInt(setting.getKey(), setting.getDefaultInt())	
				);
				break;
			}
		}
	}
	
	/**
	 * Collects all persistent settings into one editor and applies them with a single commit,
	 * which writes synchronously.
	 */
	public void saveToPreferences(SharedPreferences settings) {
		
		SharedPreferences.Editor editor; 
		Collection<Setting> values;
		
		values = this.settings.values();
		editor = settings.edit();
		
		for (Setting setting : values) {
			if (!setting.isPersistent()) continue;
			
			switch (setting.getType()) {
			case Setting.TYPE_STRING: 
				editor.putString(setting.getKey(), setting.getValue());
				break;
			case Setting.TYPE_BOOLEAN:
				// Any text other than "true" in any letter case is saved as false.
				editor.putBoolean(setting.getKey(), setting.getBooleanValue());
				break;
			case Setting.TYPE_INTEGER:
				// The value is parsed from its text here, so after loadFromFile a TYPE_INTEGER
				// value must still be decimal text or getIntValue throws NumberFormatException.
				editor.putInt(setting.getKey(), setting.getIntValue());
				break;
			}
		}

		editor.commit();
	}
	
	/**
	 * Reads key=value lines and stores each value as text through setStringValue whatever the
	 * setting's type; the typed getters parse it later.
	 */
	private void loadFromFile() {

		DataInputStream istream;
		
		istream = null;
		try {
			istream = new DataInputStream(new BufferedInputStream(
				context.openFileInput(fileName)
			));
			
			String line;
			
			// DataInputStream.readLine turns each byte into one char with the high byte zero, so
			// re-encoding as ISO-8859-1 gives back the exact bytes written. For example, the two
			// UTF-8 bytes of "é" arrive as two chars and become one char again after the UTF-8
			// decode.
			while ((line = istream.readLine()) != null) {
				String utf8 = new String(line.getBytes("ISO-8859-1"), "UTF-8");
				// A line saved by an older version, one byte a character, is not UTF-8 and stays as read.
				if (utf8.indexOf('\uFFFD') < 0) {
					line = utf8;
				}
				// Only the first '=' splits, so "k=a=b" gives key "k" and value "a=b"; index > 0
				// skips blank lines, lines without '=' and lines whose key would be empty.
				int index = line.indexOf('=');
				
				if (index > 0) {
					String key = line.substring(0, index);
					String value = line.substring(index + 1);
					
					// A key no longer registered is discarded here, and since saveToFile writes
					// only map entries it vanishes from the file on the next save.
					Setting setting = settings.get(key);
					
					if (setting != null) {
						// The text goes in unchanged; for TYPE_BOOLEAN or TYPE_INTEGER settings it
						// is parsed only when a typed getter runs.
						setting.setStringValue(value);
					} else {
						Logger.debug("Unknow setting: " + key);
					}
				}				
			}
			
			
		} catch (FileNotFoundException e) {
			
    		// No file yet: values come from the default SharedPreferences, with defaults kept for
    		// absent keys, and the file is written so later starts read it instead.
    		Logger.info("Loading settings for shared preferences");
			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(
				VippieApplication.getAppContext());		
			loadFromPreferences(settings);
			
			// After loading from preferences save settings to file :)
			saveToFile();
			
		} catch (Exception e) {
			// Any other read failure is only logged; settings read before the failure keep their
			// new values and the rest keep their defaults.
			Logger.error(e);
		} finally {
			// The stream stays null when openFileInput failed, so close is only attempted on an
			// opened file.
			if (istream != null) {
				try {
					istream.close();
				} catch (Exception e) {
					Logger.error(e);
				}
			}
			
		}
	}
	
	/**
	 * Rewrites the file from scratch in MODE_PRIVATE, one "key=value\n" line per setting encoded
	 * as UTF-8. Unlike saveToPreferences it also writes non-persistent settings, and the line
	 * order follows HashMap iteration order, which is unspecified.
	 */
	private void saveToFile() {

		DataOutputStream ostream;
		Collection<Setting> values;
		Setting setting;

		ostream = null;
		try {
			ostream = new DataOutputStream(new BufferedOutputStream(
				context.openFileOutput(fileName, Context.MODE_PRIVATE)
			));
			
			values = settings.values();
			
			for (Iterator<Setting> i = values.iterator(); i.hasNext(); ) {
				setting = i.next();
				
			    ostream.write((
			    	setting.getKey() + "=" + setting.getValue() + "\n"
			    ).getBytes("UTF-8"));
			    
			}
			
		} catch (Exception e) {
			// Errors are only logged; the caller is not told that the write failed.
			Logger.error(e);
		} finally {
			// Closing also flushes the BufferedOutputStream; without it buffered lines could stay
			// unwritten.
			if (ostream != null) {
				try {
					ostream.close();
				} catch (Exception e) {
					Logger.error(e);
				}
			}
		}		
	}
	
	/**
	 * Builds one Setting per key and puts it into the map, where a repeated key would replace the
	 * earlier entry. The type code and the default's Java type are independent: an int or boolean
	 * default is stored as text, so many TYPE_STRING settings, such as settings_key_sip_port with
	 * 5060 or settings_key_video_bps with 192000, hold numeric text and are written to
	 * SharedPreferences as strings.
	 */
	private static final void registerDefaults(final Context c, Map<String, Setting> settings) {
		Setting setting;
				
		setting = new Setting(
			"settings_key_user_name", 
			Setting.TYPE_STRING, 
			"");
		settings.put(setting.getKey(), setting);
		
		setting = new Setting(
			"settings_key_password", 
			Setting.TYPE_STRING, 
			"");
		settings.put(setting.getKey(), setting);
		
		setting = new Setting(
			"settings_key_msisdn",
			Setting.TYPE_STRING,
			"");
		settings.put(setting.getKey(), setting);
		
		// The trailing false makes the setting non-persistent; it is still written to and read
		// from the settings file by saveToFile and loadFromFile.
		setting = new Setting(
			"settings_key_sip_instance", 
			Setting.TYPE_STRING, 
			"",
			false);
		settings.put(setting.getKey(), setting);
		
		// Typed TYPE_INTEGER, so it takes setInt, and its value is parsed with Integer.parseInt
		// when read back.
		setting = new Setting(
			"settings_key_reg_id",
			Setting.TYPE_INTEGER,
			0,
			false);
		settings.put(setting.getKey(), setting);
		
		setting = new Setting("settings_key_country_code", Setting.TYPE_STRING, "");
		settings.put(setting.getKey(), setting);

		setting = new Setting("settings_key_display_name", Setting.TYPE_STRING, "");
		settings.put(setting.getKey(), setting);
		
		setting = new Setting(
			"settings_key_sip_server", 
			Setting.TYPE_STRING, 
			"203.0.113.10");
		settings.put(setting.getKey(), setting);

		setting = new Setting(
			"settings_disable_auto_server", 
			Setting.TYPE_BOOLEAN, 
			false);
		settings.put(setting.getKey(), setting);
		
		setting = new Setting(
			"settings_force_custom_server",
			Setting.TYPE_BOOLEAN,
			false);
		settings.put(setting.getKey(), setting);

		setting = new Setting(
			"settings_key_sip_port",
			Setting.TYPE_STRING, 
			5060);
		settings.put(setting.getKey(), setting);

		setting = new Setting(
			"settings_key_sip_tunnel_port", 
			Setting.TYPE_STRING, 
			1305);
		settings.put(setting.getKey(), setting);

		setting = new Setting(
			"settings_key_sip_tunnel_remote_port", 
			Setting.TYPE_STRING,
			6060);
		settings.put(setting.getKey(), setting);

		setting = new Setting(
			"settings_key_sip_tunnel_local_id",
			Setting.TYPE_STRING,
			"tunnel.example"
		);
		settings.put(setting.getKey(), setting);

		setting = new Setting(
			"settings_key_sip_tunnel_remote_ip",
			Setting.TYPE_STRING,
			"tunnel.example"
		);
		settings.put(setting.getKey(), setting);
		
		setting = new Setting(
			"settings_key_tunnel_ids", 
			Setting.TYPE_STRING, 
			""
		);
		settings.put(setting.getKey(), setting);
		
		setting = new Setting(
			"settings_key_tunnel_use_next",
			Setting.TYPE_BOOLEAN,
			false
		);
		settings.put(setting.getKey(), setting);
		
		setting = new Setting(
				"settings_key_tunnel_current",
				Setting.TYPE_INTEGER,
				0
			);
		settings.put(setting.getKey(), setting);
		
		setting = new Setting(
			"settings_key_complex_connection_info", 
			Setting.TYPE_STRING, 
			""
		);
		settings.put(setting.getKey(), setting);
		
		setting = new Setting(
				"settings_key_vsl_last_successfull_con", 
				Setting.TYPE_STRING, 
				"");
		settings.put(setting.getKey(), setting);
		
		// The int 2 becomes the text "2" in a TYPE_STRING setting, so it is changed through
		// setString.
		setting = new Setting(
				"settings_key_sip_presence",
				Setting.TYPE_STRING,
				2
			);
		settings.put(setting.getKey(), setting);
		
		setting = new Setting(
			"settings_key_sip_presence_status", 
			Setting.TYPE_STRING, 
			""
		);
		settings.put(setting.getKey(), setting);
		
		setting = new Setting(
				"settings_key_sip_presence_publish_method",
				Setting.TYPE_STRING,
				2
			);
		settings.put(setting.getKey(), setting);

		setting = new Setting("settings_key_auth_user_name", Setting.TYPE_STRING, "");
		settings.put(setting.getKey(), setting);

		setting = new Setting(
			"settings_key_outbound_proxy", 
			Setting.TYPE_STRING, 
			"");
		settings.put(setting.getKey(), setting);
		
		setting = new Setting(
			"settings_key_stun_mode", 
			Setting.TYPE_STRING, 
			1);
		settings.put(setting.getKey(), setting);
		
		setting = new Setting(
			"settings_key_stun_server", 
			Setting.TYPE_STRING, 
			"");
		settings.put(setting.getKey(), setting);

		setting = new Setting(
			"settings_key_enabled_ice", 
			Setting.TYPE_BOOLEAN, 
			true);
		settings.put(setting.getKey(), setting);
		
		setting = new Setting(
			"settings_key_enabled_turn", 
			Setting.TYPE_BOOLEAN, 
			false);
		settings.put(setting.getKey(), setting);
		
		setting = new Setting(
			"settings_key_turn_server", 
			Setting.TYPE_STRING, 
			"");
		settings.put(setting.getKey(), setting);

		setting = new Setting(
			"settings_key_turn_realm", 
			Setting.TYPE_STRING, 
			"");
		settings.put(setting.getKey(), setting);
		
		setting = new Setting(
			"settings_key_turn_username", 
			Setting.TYPE_STRING, 
			"");
		settings.put(setting.getKey(), setting);
		
		setting = new Setting(
			"settings_key_turn_password", 
			Setting.TYPE_STRING, 
			"");
		settings.put(setting.getKey(), setting);
		
		setting = new Setting(
			"settings_key_allow_contact_rewrite", 
			Setting.TYPE_BOOLEAN, 
			false);
		settings.put(setting.getKey(), setting);
		
		setting = new Setting(
			"settings_key_xmpp_user_name",
			Setting.TYPE_STRING,
			"");
		settings.put(setting.getKey(), setting);
		
		setting = new Setting(
			"settings_key_xmpp_password",
			Setting.TYPE_STRING, 
			"");
		settings.put(setting.getKey(), setting);

		setting = new Setting(
			"settings_key_xmpp_server_list",
			Setting.TYPE_STRING,
			"gmail.com");
		settings.put(setting.getKey(), setting);
		
		setting = new Setting(
			"settings_key_xmpp_server",
			Setting.TYPE_STRING,
			"");
		settings.put(setting.getKey(), setting);

		setting = new Setting(
			"settings_key_xmpp_port", 
			Setting.TYPE_STRING,
			5222);
		settings.put(setting.getKey(), setting);
		
		setting = new Setting(
			"settings_key_xmpp_service", 
			Setting.TYPE_STRING, 
			""
		);
		settings.put(setting.getKey(), setting);

		setting = new Setting(
			"settings_key_xmpp_register_on_startup",
			Setting.TYPE_BOOLEAN,
			true);
		settings.put(setting.getKey(), setting);

		setting = new Setting(
			"settings_key_xmpp_presence", 
			Setting.TYPE_STRING, 
			2
		);
		settings.put(setting.getKey(), setting);

		setting = new Setting(
			"settings_key_xmpp_presence_status",
			Setting.TYPE_STRING, 
			"");
		settings.put(setting.getKey(), setting);

		
		setting = new Setting("settings_key_default_call", Setting.TYPE_STRING, 0);
		settings.put(setting.getKey(), setting);
		
		
		setting = new Setting("settings_key_video_front_camera", Setting.TYPE_BOOLEAN, true);
		settings.put(setting.getKey(), setting);
		
		setting = new Setting(
			"settings_key_callback_numbers",
			Setting.TYPE_STRING, 
			"");
		settings.put(setting.getKey(), setting);
		
		setting = new Setting("settings_key_video_tablet_fix", Setting.TYPE_BOOLEAN, false);
	    settings.put(setting.getKey(), setting);
	    
	    setting = new Setting("settings_key_video_preview_horizontal_flip_fix", Setting.TYPE_BOOLEAN, false);
        settings.put(setting.getKey(), setting);
	                                                          
		setting = new Setting(
			"settings_key_video_bps",
			Setting.TYPE_STRING,
			192000
		);
		settings.put(setting.getKey(), setting);
		
		setting = new Setting(
			"settings_key_video_res",
			Setting.TYPE_STRING,
			3
		);
		settings.put(setting.getKey(), setting);
		
		setting = new Setting(
			"settings_key_video_fps",
			Setting.TYPE_STRING,
			10
		);
		settings.put(setting.getKey(), setting);

		// The default comes from the device's current ringtone setting at the moment the store is
		// built, and is null when the system reports none.
		setting = new Setting(
			"settings_key_ringtone",
			Setting.TYPE_STRING,
			getDefaultRingtone(c));
		settings.put(setting.getKey(), setting);
		
		// Same as above, using the notification sound as the SMS default.
		setting = new Setting(
				"settings_sms_key_ringtone",
				Setting.TYPE_STRING,
				getDefaultSmsRingtone(c));
			settings.put(setting.getKey(), setting);
		
		setting = new Setting("settings_key_keytones", Setting.TYPE_BOOLEAN, true);
		settings.put(setting.getKey(), setting);
		
		setting = new Setting("settings_key_vibration", Setting.TYPE_BOOLEAN, true);
		settings.put(setting.getKey(), setting);
		
		setting = new Setting("settings_key_bluetooth", Setting.TYPE_BOOLEAN, false);
		settings.put(setting.getKey(), setting);
		
		setting = new Setting("settings_key_ec", Setting.TYPE_BOOLEAN, true);
		settings.put(setting.getKey(), setting);
		
		setting = new Setting(
			"settings_key_voice",
			Setting.TYPE_STRING,
			"");
		settings.put(setting.getKey(), setting);

		setting = new Setting(
			"settings_voicemail_enabled",
			Setting.TYPE_BOOLEAN,
			true);
		settings.put(setting.getKey(), setting);

		setting = new Setting(
				"settings_key_transport",
				Setting.TYPE_STRING,
				defaultTransport);
			settings.put(setting.getKey(), setting);
		
		// Passes the text "0" directly; the stored value is the same as the one the int
		// constructor would give for 0.
		setting = new Setting("settings_key_call_security_mode", Setting.TYPE_STRING, "0");
		settings.put(setting.getKey(), setting);
		
        setting = new Setting(
    			"settings_key_message_type",
    			Setting.TYPE_STRING,
    			0);
    	settings.put(setting.getKey(), setting);
	
    	setting = new Setting(
				"settings_key_native_call_mode",
				Setting.TYPE_STRING,
				0);
			settings.put(setting.getKey(), setting);
    	
		setting = new Setting("settings_key_service_auto_start", Setting.TYPE_BOOLEAN, true);
		settings.put(setting.getKey(), setting);
		
		setting = new Setting("settings_key_G729", Setting.TYPE_BOOLEAN, true);
		settings.put(setting.getKey(), setting);

		setting = new Setting("settings_key_G722_16000", Setting.TYPE_BOOLEAN, true);
		settings.put(setting.getKey(), setting);

		setting = new Setting("settings_key_PCMU_8000", Setting.TYPE_BOOLEAN, true);
		settings.put(setting.getKey(), setting);

		setting = new Setting("settings_key_PCMA_8000", Setting. TYPE_BOOLEAN, true);
		settings.put(setting.getKey(), setting);

		setting = new Setting("settings_key_SILK_8000", Setting. TYPE_BOOLEAN, true);
		settings.put(setting.getKey(), setting);

		setting = new Setting("settings_key_SILK_12000", Setting. TYPE_BOOLEAN, false);
		settings.put(setting.getKey(), setting);

		setting = new Setting("settings_key_SILK_16000", Setting. TYPE_BOOLEAN, false);
		settings.put(setting.getKey(), setting);

		setting = new Setting("settings_key_SILK_24000", Setting. TYPE_BOOLEAN, false);
		settings.put(setting.getKey(), setting);

		setting = new Setting("settings_key_GSM_8000", Setting.TYPE_BOOLEAN, true);
		settings.put(setting.getKey(), setting);

		setting = new Setting("settings_key_AMR_8000_1", Setting. TYPE_BOOLEAN, true);
		settings.put(setting.getKey(), setting);

		setting = new Setting("settings_key_AMR_WB_16000_1", Setting. TYPE_BOOLEAN, false);
		settings.put(setting.getKey(), setting);

		setting = new Setting("settings_key_speex_16000", Setting.TYPE_BOOLEAN, false);
		settings.put(setting.getKey(), setting);

		setting = new Setting("settings_key_speex_8000", Setting.TYPE_BOOLEAN, true);
		settings.put(setting.getKey(), setting);

		setting = new Setting("settings_key_iLBC_8000", Setting.TYPE_BOOLEAN, false);
		settings.put(setting.getKey(), setting);

		setting = new Setting("settings_key_H264_116", Setting.TYPE_BOOLEAN, true);
		settings.put(setting.getKey(), setting);

		setting = new Setting("settings_key_H264_117", Setting.TYPE_BOOLEAN, false);
		settings.put(setting.getKey(), setting);

		setting = new Setting("settings_key_H263_1998_115", Setting.TYPE_BOOLEAN, false);
		settings.put(setting.getKey(), setting);

		setting = new Setting("settings_key_H263_34", Setting.TYPE_BOOLEAN, false);
		settings.put(setting.getKey(), setting);

		setting = new Setting(
			"settings_key_activation_code",
			Setting.TYPE_STRING,
			"");
		settings.put(setting.getKey(), setting);
		
		setting = new Setting("settings_key_sms_activation_code", Setting.TYPE_STRING, "");
		settings.put(setting.getKey(), setting);
		
		setting = new Setting(
				"settings_key_sms_activation_code_is_read", 
				Setting.TYPE_BOOLEAN, 
				true);
		settings.put(setting.getKey(), setting);

		setting = new Setting(
			"settings_key_operator_code",
			Setting.TYPE_STRING,
			"");
		settings.put(setting.getKey(), setting);

		setting = new Setting("settings_key_activation_timestamp", Setting.TYPE_STRING, "0");
		settings.put(setting.getKey(), setting);

		setting = new Setting(
			"settings_key_activation_prefix_url", 
			Setting.TYPE_STRING, 
			"");
		settings.put(setting.getKey(), setting);
		
		setting = new Setting(
			"settings_key_activation_prefix_url_backup", 
			Setting.TYPE_STRING, 
			"");
		settings.put(setting.getKey(), setting);
		
		setting = new Setting(
			"settings_key_dtmf_mode",
			Setting.TYPE_STRING,
			0);
		settings.put(setting.getKey(), setting);
		
		setting = new Setting(
			"settings_key_native_calllog",
			Setting.TYPE_BOOLEAN,
			true);
		settings.put(setting.getKey(), setting);

		// The four-argument boolean constructor with false sets persistent to false.
		setting = new Setting("settings_key_was_registered", Setting.TYPE_BOOLEAN,
				false, false);
		settings.put(setting.getKey(), setting);
		
		setting = new Setting("settings_key_first_run", Setting.TYPE_BOOLEAN, true);
		settings.put(setting.getKey(), setting);
		
		setting = new Setting(
			"settings_key_first_payment",
			Setting.TYPE_BOOLEAN,
			true);
		settings.put(setting.getKey(), setting);


		// The default text equals the setting's own key.
		setting = new Setting(
			"settings_key_last_activated_username",
			Setting.TYPE_STRING,
			"settings_key_last_activated_username"
		);
		settings.put(setting.getKey(), setting);
		
		setting = new Setting("settings_key_advertisement_url", Setting.TYPE_STRING, "");
		settings.put(setting.getKey(), setting);

		setting = new Setting(
			"settings_key_balance_url",
			Setting.TYPE_STRING, 
			defaultBalanceUrl
		);
		settings.put(setting.getKey(), setting);
						
		setting = new Setting("settings_key_log_sender_email",
			Setting.TYPE_STRING, "", false);
		settings.put(setting.getKey(), setting);

		setting = new Setting("settings_key_registered",
				Setting.TYPE_BOOLEAN, defaultRegistered.booleanValue());
		settings.put(setting.getKey(), setting);
		
		setting = new Setting("first_avatar_check", Setting.TYPE_BOOLEAN, defaultFirstAvatarCheck.booleanValue());
		settings.put(setting.getKey(), setting);
		
		setting = new Setting("own_msisdn_prefix", Setting.TYPE_STRING, "");
		settings.put(setting.getKey(), setting);
		
		setting = new Setting("settings_key_callthru_country", Setting.TYPE_STRING, "");
		settings.put(setting.getKey(), setting);
		
		setting = new Setting("settings_key_callthru_number_value", Setting.TYPE_STRING, "");
		settings.put(setting.getKey(), setting);

		setting = new Setting("settings_key_callthru_save_numbers", 
				Setting.TYPE_STRING, 
				"");
		settings.put(setting.getKey(), setting);

		setting = new Setting("settings_key_src_num_callback", Setting.TYPE_STRING, "");
		settings.put(setting.getKey(), setting);

		setting = new Setting("settings_key_callthru_enabled", Setting.TYPE_BOOLEAN, true);
		settings.put(setting.getKey(), setting);

		setting = new Setting("settings_key_callthru_number", Setting.TYPE_STRING, "");
		settings.put(setting.getKey(), setting);
		
		setting = new Setting("my_profile_alc", Setting.TYPE_STRING, "");
		settings.put(setting.getKey(), setting);
		
		setting = new Setting("settings_key_auto_answer_audio", Setting.TYPE_BOOLEAN, false);
		settings.put(setting.getKey(), setting);

		setting = new Setting("settings_key_auto_answer_video", Setting.TYPE_BOOLEAN, false);
		settings.put(setting.getKey(), setting);
		
		setting = new Setting("settings_key_status_bar_custom_text", Setting.TYPE_STRING, "");
		settings.put(setting.getKey(), setting);
		
		setting = new Setting("settings_voicemail_attachment_email", Setting.TYPE_STRING, "");
		settings.put(setting.getKey(), setting);
		
		setting = new Setting("settings_key_facebook_token", Setting.TYPE_STRING, "", false);
		settings.put(setting.getKey(), setting);
		
		setting = new Setting("settings_key_facebook_expires", Setting.TYPE_INTEGER, 0, false);
		settings.put(setting.getKey(), setting);
		
		setting = new Setting("settings_key_was_sms_send", Setting.TYPE_BOOLEAN, false, false);
		settings.put(setting.getKey(), setting);

		setting = new Setting("settings_key_push_notifications", Setting.TYPE_BOOLEAN, true);
		settings.put(setting.getKey(), setting);

		setting = new Setting("settings_key_pop_up_notifications", Setting.TYPE_BOOLEAN, true);
		settings.put(setting.getKey(), setting);

		setting = new Setting("my_profile_av_first_check", Setting.TYPE_BOOLEAN, false);
		settings.put(setting.getKey(), setting);

		setting = new Setting("settings_key_push_reg_id", Setting.TYPE_STRING, "");
		settings.put(setting.getKey(), setting);
		
		setting = new Setting("last_contacts_verify", Setting.TYPE_STRING, "");
		settings.put(setting.getKey(), setting);
		
		setting = new Setting("settings_key_activation_code_md5", Setting.TYPE_STRING, "");
		settings.put(setting.getKey(), setting);
		
		// Default -1 is kept as the text "-1", which getIntValue and getDefaultInt parse back to
		// -1.
		setting = new Setting("settings_key_activation_code_mode", Setting.TYPE_INTEGER, -1);
		settings.put(setting.getKey(), setting);
		
		setting = new Setting("settings_key_registration_username", Setting.TYPE_STRING, "");
		settings.put(setting.getKey(), setting);
		
		setting = new Setting("settings_use_vippie_ringtone", Setting.TYPE_BOOLEAN, true);
		settings.put(setting.getKey(), setting);
		
		setting = new Setting("settings_use_vippie_sms_ring", Setting.TYPE_BOOLEAN, true);
		settings.put(setting.getKey(), setting);
		
		setting = new Setting("settings_voicemail_attachment_email_checked", Setting.TYPE_BOOLEAN, false);
		settings.put(setting.getKey(), setting);
		
		setting = new Setting("my_profile_email", Setting.TYPE_STRING, "");
		settings.put(setting.getKey(), setting);

		setting = new Setting("was_intro", Setting.TYPE_BOOLEAN, false);
		settings.put(setting.getKey(), setting);
		
		// This and the next several settings are non-persistent, so they are kept in the file but
		// left out of SharedPreferences copies.
		setting = new Setting("launch_counter", 
				Setting.TYPE_INTEGER, 0, false);
		settings.put(setting.getKey(), setting);

		setting = new Setting("key_first_launch_date",
				Setting.TYPE_STRING, "0", false);
		settings.put(setting.getKey(), setting);
		
		setting = new Setting("feedback_request_shown",
				Setting.TYPE_BOOLEAN, false, false);
		settings.put(setting.getKey(), setting);

		setting = new Setting("settings_key_version_code", Setting.TYPE_INTEGER,
				1, false);
		settings.put(setting.getKey(), setting);
		
		setting = new Setting("reseller_dialer_name", Setting.TYPE_STRING, "vippie", false);
		settings.put(setting.getKey(), setting);
		
		setting = new Setting("activated", Setting.TYPE_BOOLEAN, false, false);
		settings.put(setting.getKey(), setting);
		
		// The pin defaults to the text "-1" under TYPE_STRING, so it is changed through setString
		// rather than setInt.
		setting = new Setting("settings_key_pin", Setting.TYPE_STRING, "-1");
		settings.put(setting.getKey(), setting);
	}
	
	/**
	 * Returns the URI of the current default ringtone as text, or null when the system reports
	 * none; called while registering defaults.
	 */
	static String getDefaultRingtone(Context c) {
		Uri uri = RingtoneManager.getActualDefaultRingtoneUri(c, RingtoneManager.TYPE_RINGTONE);
		return (uri == null) ? null : uri.toString();
	}
	
	/**
	 * Same lookup as getDefaultRingtone, but for the notification sound type.
	 */
	static String getDefaultSmsRingtone(Context c) {
		Uri uri = RingtoneManager.getActualDefaultRingtoneUri(c, RingtoneManager.TYPE_NOTIFICATION);
		return (uri == null) ? null : uri.toString();		
	}
}
