package com.jalvatra.audio;

import com.jalvatra.audio.bluetooth.BluetoothStateListener;

/**
 * Forwards Bluetooth connection changes: true calls onBluetoothConnected, and false calls
 * onBluetoothDisconnected, which reapplies the current audio mode.
 */
class  AudioBluetoothListener implements BluetoothStateListener
{

	final AudioController controller;
	
	AudioBluetoothListener(AudioController controller){
		this.controller = controller;
	}
	
	@Override
	public void onConnectionChanged(boolean state) {
		if (state)
			controller.onBluetoothConnected();
		else
			controller.onBluetoothDisconnected();
	}

}
