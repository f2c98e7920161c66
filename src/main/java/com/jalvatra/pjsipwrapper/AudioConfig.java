/*
 * Holds one device's audio driver settings, built with chained setters that each return this, and
 * answers which audio mode, OpenSL use and workaround bits apply. An explicit mode of MODE_NORMAL
 * or MODE_IN_CALL is returned as set. Any other value, including the default -1, triggers
 * detection, which looks up newer AudioManager mode constants by reflection and then falls back on
 * device checks.
 */
package com.jalvatra.pjsipwrapper;

import android.media.AudioManager;

import com.dalromex.dbtel.util.DeviceInfo;
import com.jalvatra.util.Logger;

import java.lang.reflect.Field;

/**
 * Stores configuration for device audio drivers.
 */
public class AudioConfig {
    private static final int[] sampleRates = new int[]{48000, 44100, 32000, 22050, 16000, 11025, 8000};

    private int sampleRate = 16000;
    private int mode = -1;
    private int openSlMode = OPENSL_OPTIONAL;
    private float micGain = 1.0f;

    /**
     * Bitmask start value: 4 when DeviceInfo.needsWorkaround() is true, else 0; addHack and
     * removeHack then set or clear bits on top of it.
     */
    private int hacks = DeviceInfo.needsWorkaround() ? 4 : 0;
    private AudioLevels levels;
    private int echoMode = -1;

    public static final int OPENSL_OPTIONAL = 1;
    public static final int OPENSL_UNSUPPORTED = 0;
    public static final int OPENSL_REQUIRED = 2;

	private int streamType = 1;
	private int channelCount = 1;

    private boolean supported = false;

    public AudioConfig() {
    }

    public AudioConfig setOpenSlMode(int mode) {
        openSlMode = mode;
        return this;
    }

    public AudioConfig setMode(int mode) {
        this.mode = mode;
        return this;
    }

    public AudioConfig setMicGain(float micGain) {
        this.micGain = micGain;
        return this;
    }

    public AudioConfig addHack(int hack) {
        hacks |= hack;
        return this;
    }

    public AudioConfig removeHack(int hack) {
        hacks &= ~hack;
        return this;
    }

    public AudioConfig setLevels(AudioLevels levels) {
        this.levels = levels;
        return this;
    }

    public AudioConfig setEchoMode(int mode) {
        this.echoMode = mode;
        return this;
    }

    public AudioConfig setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
        return this;
    }

    /**
     * Returns mode that should be used with this device audio driver.
     */
    public int getAudioMode() {
        switch(mode) {
            case AudioManager.MODE_NORMAL: return AudioManager.MODE_NORMAL;
            case AudioManager.MODE_IN_CALL: return AudioManager.MODE_IN_CALL;
            default:
                // Detection is not cached, so every call, toString included, repeats the
                // reflection lookups.
                return detectAudioMode();
        }
    }

    /**
     * Determines if given audio hack should be applied to this device.
     */
    public boolean hasHack(int hack) {
        // Tests whether any bit of the argument is set: with hacks 3, hasHack(2) is 3 & 2 = 2 > 0,
        // true, and hasHack(4) is 0, false.
        return (hacks & hack) > 0;
    }

    /**
     * Returns true for Gingerbread or later, otherwise false.
     */
    public boolean supportsOpenSl() {
        return DeviceInfo.getSdkVersion() >= 9;
    }

    /**
     * Returns true if OpenSL ES should be used with this device, otherwise false.
     */
    public boolean shouldUseOpenSl() {
        // REQUIRED forces OpenSL even below SDK 9, and OPTIONAL (the default) uses it only from
        // SDK 9. UNSUPPORTED or any other value never uses it.
        return openSlMode == OPENSL_REQUIRED || (supportsOpenSl() && (openSlMode == OPENSL_OPTIONAL));
    }

    private int detectAudioMode() {
        int audioMode = AudioManager.MODE_NORMAL;

        // Looks the mode constants up by reflection and falls back to a fixed mode if neither is found.
        boolean debugged = false;

        try {
            audioMode = getCommunicationMode();
            debugged = true;
            Logger.b("PJSIPAudio MODE_IN_COMMUNICATION present");
        } catch(Exception e) {
            Logger.d("Error while obtaining MODE_IN_COMMUNICATION: "+e);
        }

        // Runs only when MODE_IN_COMMUNICATION was not found; the flag keeps a found value from
        // being overwritten.
        if(!debugged) {
            try {
                audioMode = getCallNetworkMode();
                debugged = true;
                Logger.b("PJSIPAudio MODE_IN_CALL_NETWORK present");
            } catch(Exception e) {
                Logger.d("Error while obtaining MODE_IN_CALL_NETWORK: "+e);
            }
        }

        // With neither constant found, a device needing the workaround stays on MODE_NORMAL
        // whether or not OpenSL is used: the first branch sets it, otherwise the initial value
        // remains. Any other device gets MODE_IN_CALL.
        if(!debugged) {
            if(DeviceInfo.needsWorkaround() && !shouldUseOpenSl()) {
                audioMode = AudioManager.MODE_NORMAL;
            } else if(!DeviceInfo.needsWorkaround()) {
                audioMode = AudioManager.MODE_IN_CALL;
            }
        }

        return audioMode;
    }

    private static int getCommunicationMode() {
        int audioStreamType;

        try {
            Field field = AudioManager.class.getDeclaredField("MODE_IN_COMMUNICATION");
            // For a static field the object passed to getInt is ignored, so the class itself
            // serves.
            audioStreamType = field.getInt(AudioManager.class);
        } catch (Exception e) {
            Logger.d("PJSIPAudio MODE_IN_COMMUNICATION obtain error: " + e);
            // Wrapping every failure in a RuntimeException lets detectAudioMode handle a missing
            // field and an access error alike through one catch.
            throw new RuntimeException(e);
        }

        return audioStreamType;
    }

    private static int getCallNetworkMode() {
        int audioStreamType;

        try {
            Field field = AudioManager.class.getDeclaredField("MODE_IN_CALL_NETWORK");
            audioStreamType = field.getInt(AudioManager.class);
        } catch (Exception e) {
            Logger.d("PJSIPAudio MODE_IN_CALL_NETWORK obtain error: " + e);
            throw new RuntimeException(e);
        }

        return audioStreamType;
    }

    public boolean isSupported() {
        return supported;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    @Override
    public String toString() {
        return String.format("audio_mode:%d open_sl_supported:%b open_sl:%d hacks:%d mic:%f", getAudioMode(), supportsOpenSl(), openSlMode, hacks, micGain);
    }
}
