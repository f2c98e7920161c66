/*
 * Keeps the three values in final fields set by the constructor, which takes them as given without
 * checking their ranges.
 */
package com.jalvatra.pjsipwrapper;

/**
 * Audio level tuning of a device: the echo tail in milliseconds and the speaker and microphone
 * gains (1.0 leaves a level unchanged).
 */
public class AudioLevels {

	private final int echoTail;
	private final float speakerGain;
	private final float micGain;

	public AudioLevels(int echoTail, float speakerGain, float micGain) {
		this.echoTail = echoTail;
		this.speakerGain = speakerGain;
		this.micGain = micGain;
	}
}
