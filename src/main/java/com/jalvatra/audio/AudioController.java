/*
 * Switches phone audio settings as the RINGING, IN_CALL and NORMAL broadcast actions arrive. start
 * registers the receiver and initializes Bluetooth, and stop releases both. Each received action
 * is stored in mode and acted on by applyAudioMode, and a Bluetooth disconnect reapplies the same
 * mode. Per-device AudioConfig flags decide whether stream and microphone muting, audio focus, a
 * test tone and an extra MODE_IN_CALL step are used.
 */
package com.jalvatra.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.ToneGenerator;

import com.dalromex.dbtel.VippieApplication;
import com.dalromex.dbtel.util.DeviceInfo;
import com.jalvatra.audio.bluetooth.BluetoothManager;
import com.jalvatra.audio.bluetooth.BluetoothStateListener;
import com.jalvatra.pjsipwrapper.AudioConfig;
import com.jalvatra.pjsipwrapper.AudioDeviceConfigs;
import com.jalvatra.util.Logger;

public class AudioController
{
	/**
	 * The last received action string, written by AudioActionReceiver; null is treated as NORMAL.
	 */
	String mode;

	private AudioManager audioManager;
	private BluetoothManager bluetooth;
	private BroadcastReceiver receiver = new AudioActionReceiver(this);
	private BluetoothStateListener bluetoothListener = new AudioBluetoothListener(this);
	private AudioFocusListener focusListener = new AudioFocusListener(this);
	private Context context;

	public AudioController(Context context) {
		this.context = context;
		this.bluetooth = new BluetoothManager(context);
		this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}

	/**
	 * Broadcasts sent before start registers the receiver are not seen.
	 */
	public void start() {
		Logger.debug("AudioController initializing...");
		registerReceiver();
		this.bluetooth.initialize();
		this.bluetooth.setListener(bluetoothListener);
		Logger.debug("AudioController initialized");
	}

	public void stop() {
		Logger.debug("AudioController releasing...");
		if (bluetooth != null) {
			bluetooth.setListener(null);
			bluetooth.release();
		}
		unregisterReceiver();
		Logger.debug("AudioController released");
	}

	private void applyInCallSettings() {
		AudioConfig config = AudioDeviceConfigs.getForDevice();
		Logger.info(String.format("AudioController device %s model: %s (%s)", DeviceInfo.getManufacturer(),
				DeviceInfo.getModel(), DeviceInfo.getOsVersion()));
		Logger.info("AudioController configuration " + config);
		// Order: mute music, unmute the mic, take focus, set the audio mode, then unmute the voice
		// stream; every muting step is skipped when the config has hack 8.
		muteMusicStream(config);
		setMicrophoneMuted(config, false);
		requestFocus(config);
		configureAudioMode(config);
		unmuteVoiceStream(config);
	}

	private void setMicrophoneMuted(AudioConfig config, boolean muted) {
		if (!config.hasHack(8)) {
			audioManager.setMicrophoneMute(muted);
		}
	}

	private void unmuteVoiceStream(AudioConfig config) {
		if (!config.hasHack(8)) {
			audioManager.setStreamMute(AudioManager.STREAM_VOICE_CALL, false);
		}
	}

	/**
	 * Focus is requested only for supported configs, and an exception from the request is logged
	 * while setup continues.
	 */
	private void requestFocus(AudioConfig config) {
		if (config.isSupported()) {
			try {
				Logger.debug("AudioController requesting audio focus");
				int result = audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN);
				Logger.debug("AudioController requested audio focus result: " + result);
			} catch (Exception e) {
				Logger.warn("AudioController request audio focus error: " + e);
			}
		}
	}

	private void abandonFocus(AudioConfig config) {
		if (config.isSupported()) {
			int result = audioManager.abandonAudioFocus(focusListener);
			Logger.debug("AudioController abandoned audio focus result: " + result);
		}
	}

	/**
	 * These are separate ifs on one value, so one branch runs for a known action and none runs for
	 * any other string.
	 */
	final void applyAudioMode() {
		String mode = this.mode;

		if (mode == null) {
			mode = "com.jalvatra.audio.NORMAL";
		}

		if ("com.jalvatra.audio.IN_CALL".equals(mode)) {
			applyInCallSettings();
		}

		if ("com.jalvatra.audio.NORMAL".equals(mode)) {
			applyNormalMode();
			// Leaving a call also turns Bluetooth off, but only when it is connected.
			stopBluetooth();
		}

		if ("com.jalvatra.audio.RINGING".equals(mode)) {
			applyRingingMode();
		}
	}

	private void applyNormalMode() {
		AudioConfig config = AudioDeviceConfigs.getForDevice();
		abandonFocus(config);
		setAudioMode(AudioManager.MODE_NORMAL);
		unmuteMusicStream(config);
	}

	/**
	 * Ringing changes no audio settings and only activates Bluetooth when it is allowed.
	 */
	private void applyRingingMode() {
		checkBluetooth();
	}

	private void muteMusicStream(AudioConfig config) {
		if (!config.hasHack(8)) {
			audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
		}
	}

	private void unmuteMusicStream(AudioConfig config) {
		if (!config.hasHack(8)) {
			audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
		}
	}

	private void configureAudioMode(AudioConfig config) {
		Logger.debug("AudioController set audio mode for configuration");

		playTestTone(config);

		// While Bluetooth is connected the audio mode is left unchanged, though the test tone
		// still plays.
		if (!bluetooth.isConnected()) {
			int mode = config.getAudioMode();
			applyGalaxyHack(config);

			setAudioMode(mode);
		} else {
			Logger.debug("AudioController set audio mode for configuration skipped (bluetooth connected)");
		}
	}

	/**
	 * For a hack-1 config whose mode is not MODE_IN_CALL, the mode is set to MODE_IN_CALL first
	 * and configureAudioMode then sets the config's mode; a config mode of MODE_NORMAL gives
	 * MODE_IN_CALL, then MODE_NORMAL.
	 */
	private void applyGalaxyHack(AudioConfig config) {
		int mode = config.getAudioMode();
		boolean hasHack = config.hasHack(1);
		if (mode != AudioManager.MODE_IN_CALL && hasHack) {
			Logger.info("AudioController applying galaxy hack");
			setAudioMode(AudioManager.MODE_IN_CALL);
		}
	}

	private void playTestTone(AudioConfig config) {
		if (config.hasHack(2)) {
			// Plays tone 41 on the voice-call stream at volume 1 and stops it at once, before the
			// mode changes.
			ToneGenerator g = new ToneGenerator(AudioManager.STREAM_VOICE_CALL, 1);

			g.startTone(41);
			g.stopTone();
			g.release();
		}
	}

	private void registerReceiver() {
		IntentFilter i = new IntentFilter();
		i.addAction("com.jalvatra.audio.RINGING");
		i.addAction("com.jalvatra.audio.IN_CALL");
		i.addAction("com.jalvatra.audio.NORMAL");

		// A failed registration is only logged, and the controller then receives no mode actions.
		try {
			context.registerReceiver(receiver, i);
		} catch (Exception e) {
			Logger.warn("AudioController error registering broadcast receiver: " + e);
		}
	}

	private void unregisterReceiver() {
		try {
			// Catches the error raised when no registration succeeded before stop.
			context.unregisterReceiver(receiver);
		} catch (Exception e) {
			Logger.warn("AudioController error unregistering broadcast receiver: " + e);
		}
	}

	/**
	 * IN_CALL has no sender in this class.
	 */
	public static void sendRingingBroadcast(Context context) {
		Intent i = new Intent("com.jalvatra.audio.RINGING");
		sendBroadcast(context, i);
	}

	public static void sendNormalBroadcast(Context context) {
		Intent i = new Intent("com.jalvatra.audio.NORMAL");
		sendBroadcast(context, i);
	}

	private static void sendBroadcast(Context c, Intent i) {
		try {
			c.sendBroadcast(i);
		} catch (Exception e) {
			Logger.warn(String.format("AudioController error sending broadcast:%s e:%s", i.getAction(), e));
		}
	}

	final void onBluetoothConnected() {
		Logger.info("AudioController handle bluetooth connected");
	}

	private void setAudioMode(int mode) {
		Logger.verbose("AudioManager setting audio manager mode: " + mode);
		audioManager.setMode(mode);
	}

	final void onBluetoothDisconnected() {
		Logger.warn("AudioController handle bluetooth disconnected");
		// During IN_CALL this sets the audio mode that was skipped while Bluetooth was connected.
		applyAudioMode();
	}

	private void checkBluetooth() {
		Logger.debug("Bluetooth checking...");

		boolean supported = BluetoothManager.isSupported();
		// The settings' isRegistered flag serves as the enabled value.
		boolean enabled = VippieApplication.getSettings().isRegistered();

		Logger.debug(String.format("Bluetooth supported:%b enabled:%b", supported, enabled));

		if (supported && enabled) {
			bluetooth.setActive(true);
		}
	}

	private void stopBluetooth() {
		if (bluetooth.isConnected()) {
			bluetooth.setActive(false);
		}
	}
}
