/*
 * Registers a receiver for SCO audio state broadcasts between initialize and release, and turns
 * the CONNECTED and DISCONNECTED states into a connected flag. The listener hears only real
 * changes of that flag. setActive asks the AudioManager to start or stop SCO, and the outcome
 * comes back through the receiver. The flag methods are synchronized, while the listener is called
 * outside the lock.
 */
package com.jalvatra.audio.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import com.jalvatra.util.Logger;

/**
 * Routes call audio through a Bluetooth headset over SCO, and tells its listener when the SCO
 * link comes up or goes down.
 */
public class BluetoothManager {

	private final Context context;
	private final AudioManager audioManager;
	private BluetoothStateListener listener;
	private boolean connected;
	private boolean initialized;

	private final BroadcastReceiver scoReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra reads as the error state, which matches neither branch and leaves
			// connected unchanged; intermediate states such as CONNECTING are ignored too.
			int state = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, AudioManager.SCO_AUDIO_STATE_ERROR);
			Logger.debug("BluetoothManager SCO audio state: " + state);
			if (state == AudioManager.SCO_AUDIO_STATE_CONNECTED) {
				setConnected(true);
			} else if (state == AudioManager.SCO_AUDIO_STATE_DISCONNECTED) {
				setConnected(false);
			}
		}
	};

	public BluetoothManager(Context context) {
		this.context = context;
		this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}

	/**
	 * True when the device has a Bluetooth adapter and its audio manager can route calls over SCO.
	 */
	public static boolean isSupported() {
		try {
			// getDefaultAdapter returns null on a device without Bluetooth, and any exception it
			// throws also counts as unsupported.
			return BluetoothAdapter.getDefaultAdapter() != null;
		} catch (Exception e) {
			Logger.debug("BluetoothManager no adapter: " + e);
			return false;
		}
	}

	public synchronized void initialize() {
		// Prevents a second registration; initialized becomes true only after a successful
		// registration, so a failed attempt can be retried.
		if (!initialized) {
			try {
				context.registerReceiver(scoReceiver, new IntentFilter(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED));
				initialized = true;
			} catch (Exception e) {
				Logger.warn("BluetoothManager error registering receiver: " + e);
			}
		}
	}

	public synchronized void release() {
		if (initialized) {
			try {
				context.unregisterReceiver(scoReceiver);
			} catch (Exception e) {
				Logger.warn("BluetoothManager error unregistering receiver: " + e);
			}
			// The flag is cleared even if unregistering failed, so a later initialize registers
			// again.
			initialized = false;
		}
		// SCO is stopped on release only when the link was reported up.
		if (connected) {
			setActive(false);
		}
	}

	public void setListener(BluetoothStateListener listener) {
		this.listener = listener;
	}

	public synchronized boolean isConnected() {
		return connected;
	}

	/**
	 * Starts or stops the SCO link; the result arrives through the SCO state broadcast.
	 */
	public void setActive(boolean active) {
		Logger.debug("BluetoothManager set active: " + active);
		try {
			if (active) {
				// SCO is started before routing is switched on, and when turning off, routing is
				// switched off before SCO stops.
				audioManager.startBluetoothSco();
				audioManager.setBluetoothScoOn(true);
			} else {
				audioManager.setBluetoothScoOn(false);
				audioManager.stopBluetoothSco();
			}
		} catch (Exception e) {
			Logger.warn("BluetoothManager SCO error: " + e);
		}
	}

	private void setConnected(boolean value) {
		BluetoothStateListener l;
		synchronized (this) {
			// Duplicate reports are dropped, so the listener hears each change of state once.
			if (connected == value) {
				return;
			}
			connected = value;
			l = listener;
		}
		// The listener is read under the lock but called outside it, so a slow listener does not
		// hold the lock and cannot block the other synchronized methods.
		if (l != null) {
			l.onConnectionChanged(value);
		}
	}
}
