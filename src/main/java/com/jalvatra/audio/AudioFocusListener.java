/*
 * Receives audio focus changes for an AudioController and only logs each one with the controller's
 * mode; nothing about playback or routing changes.
 */
package com.jalvatra.audio;

import android.media.AudioManager;

import com.jalvatra.util.Logger;

/**
 * Audio focus held by the controller during a call; a loss is only logged, the call keeps its
 * audio.
 */
class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {

	final AudioController controller;

	AudioFocusListener(AudioController controller) {
		this.controller = controller;
	}

	@Override
	public void onAudioFocusChange(int focusChange) {
		Logger.debug("AudioController audio focus changed: " + focusChange + " mode: " + controller.mode);
	}
}
