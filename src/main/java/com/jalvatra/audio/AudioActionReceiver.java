package com.jalvatra.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalvatra.util.Logger;

/**
 * Stores each received intent's action as the controller's mode and has the controller apply it at
 * once; AudioController registers it for the RINGING, IN_CALL and NORMAL actions.
 */
class AudioActionReceiver extends BroadcastReceiver 
{
	final AudioController controller;

	AudioActionReceiver(AudioController controller){
		this.controller = controller;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		Logger.debug("AudioController action: " + action);

		controller.mode = action;

		controller.applyAudioMode();
	}

}
