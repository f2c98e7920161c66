/*
 * A callback that receives true when the SCO link comes up and false when it goes down.
 */
package com.jalvatra.audio.bluetooth;

/**
 * Told when a Bluetooth headset audio link (SCO) comes up or goes down.
 */
public interface BluetoothStateListener {

	void onConnectionChanged(boolean connected);
}
