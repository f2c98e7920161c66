/*
 * Maps device models, optionally paired with an OS version, to tuned AudioConfig instances and
 * picks the one for the running device. The static initializer fills the table once. getForDevice
 * looks up the lowercased model with the exact OS version, retries with the version "any", and
 * otherwise uses a shared default config. It caches the choice in current, so later calls skip the
 * lookup. Each entry starts from a fresh AudioConfig, so any setting not chained onto it keeps the
 * AudioConfig default.
 */
package com.jalvatra.pjsipwrapper;

import android.media.AudioManager;

import com.dalromex.dbtel.util.DeviceInfo;
import com.jalvatra.util.Logger;

import java.util.HashMap;
import java.util.Locale;

public class AudioDeviceConfigs {
    /**
     * Returned when no entry matches; every unmatched device shares this one instance, so changing
     * it affects them all.
     */
    private static final AudioConfig defaultConfig = new AudioConfig();
    /**
     * HashMap lookups rely on DeviceKey's equals and hashCode, so a lookup key finds an entry only
     * when those treat the two keys as equal.
     */
    private static HashMap<DeviceKey, AudioConfig> configs = new HashMap<DeviceKey, AudioConfig>();
    /**
     * Null until the first getForDevice call, then fixed for the life of the class; nothing here
     * resets it.
     */
    private static AudioConfig current;
    /**
     * One AudioLevels instance is passed to every entry that calls setLevels(levels), so they all
     * hold the same object.
     */
    private static AudioLevels levels = new AudioLevels(40, 0.8f, 0.6f);

    // Per-device overrides, keyed by lowercased model and optionally OS version
    private static void registerConfigs() {
        // addHack(3) sets bits 1 and 2 on top of the start value. This gives hacks 3, or 7 where
        // the workaround start value of 4 applies, so hasHack(1) and hasHack(2) are both true.
        register(keyFor("gt-i9000"),
                newConfig()
                        .addHack(3)
                        .setOpenSlMode(AudioConfig.OPENSL_UNSUPPORTED));
        register(keyForVersion("gt-i9000", "2.2"),
                newConfig()
                        .addHack(2)
                        .setOpenSlMode(AudioConfig.OPENSL_UNSUPPORTED)
                        .setMode(AudioManager.MODE_NORMAL));
        register(keyForVersion("gt-i9000", "2.2.1"),
                newConfig()
                        .addHack(3)
                        .setOpenSlMode(AudioConfig.OPENSL_UNSUPPORTED)
                        .setMode(AudioManager.MODE_IN_CALL)
                        .setMicGain(0.8f));
        // Worked lookup: a model reported as "GT-I9000" on OS "2.3.3" becomes "gt-i9000" and
        // matches this key exactly. It gets MODE_IN_CALL, mic gain 0.2, hack bit 1 and the shared
        // levels. On "2.3.5" no exact key exists, so getForDevice tries the "any" version instead.
        register(keyForVersion("gt-i9000", "2.3.3"),
                newConfig()
                        .addHack(1)
                        .setOpenSlMode(AudioConfig.OPENSL_UNSUPPORTED)
                        .setMode(AudioManager.MODE_IN_CALL)
                        .setMicGain(0.2f)
                        .setLevels(levels));
        register(keyForVersion("gt-i9000", "2.3.4"),
                newConfig()
                        .addHack(3)
                        .setOpenSlMode(AudioConfig.OPENSL_UNSUPPORTED)
                        .setMode(AudioManager.MODE_IN_CALL)
                        .setMicGain(0.8f));
        // removeHack runs before addHack here: on a fresh config without the workaround hacks go 0
        // then 2, and with it 4 then 6.
        register(keyForVersion("gt-i9000", "2.3.6"),
                newConfig()
                        .removeHack(1)
                        .addHack(2)
                        .setOpenSlMode(AudioConfig.OPENSL_UNSUPPORTED)
                        .setMode(AudioManager.MODE_NORMAL)
                        .setMicGain(0.8f)
                        .setLevels(levels));

        register(keyFor("shv-e110"),
                newConfig()
                        .setOpenSlMode(AudioConfig.OPENSL_UNSUPPORTED));

        register(keyFor("shv-e160"),
                newConfig()
                        .setOpenSlMode(AudioConfig.OPENSL_UNSUPPORTED));

        register(keyFor("gt-i9001"),
                newConfig()
                        .addHack(1)
                        .setMode(AudioManager.MODE_NORMAL)
                        .setEchoMode(0));
        register(keyForVersion("gt-i9001", "2.3.3"),
                newConfig()
                        .addHack(1)
                        .setOpenSlMode(AudioConfig.OPENSL_UNSUPPORTED)
                        .setMode(AudioManager.MODE_NORMAL)
                        .setEchoMode(0));

        register(keyFor("gt-i9003"),
                newConfig()
                        .addHack(1));

        register(keyFor("gt-i9070"),
                newConfig()
                        .setSampleRate(16000));

        register(keyFor("gt-i9100"),
                newConfig()
                        .setOpenSlMode(AudioConfig.OPENSL_UNSUPPORTED));

        register(keyFor("shv-e110s"),
                newConfig()
                        .setOpenSlMode(AudioConfig.OPENSL_UNSUPPORTED));

        register(keyForVersion("gt-i9100", "2.3.3"),
                newConfig()
                        .setOpenSlMode(AudioConfig.OPENSL_REQUIRED));

        register(keyForVersion("gt-i9100", "4.0.3"),
                newConfig()
                        .setOpenSlMode(AudioConfig.OPENSL_UNSUPPORTED)
                        .setMicGain(2.0f));

        register(keyFor("gt-s5300"),
                newConfig()
                        .setMode(AudioManager.MODE_IN_CALL)
                        .setSampleRate(44100));

        register(keyFor("gt-s5360"),
                newConfig()
                        .setMode(AudioManager.MODE_IN_CALL)
                        .setSampleRate(44100));

        register(keyFor("gt-s5361"),
                newConfig()
                        .setMode(AudioManager.MODE_NORMAL));

        register(keyFor("gt-s5362"),
                newConfig()
                        .setMode(AudioManager.MODE_NORMAL));

        register(keyFor("gt-s5363"),
                newConfig()
                        .setMode(AudioManager.MODE_IN_CALL));

        register(keyFor("gt-s6102"),
                newConfig()
                        .setMode(AudioManager.MODE_IN_CALL));

        register(keyFor("gt-p1000"),
                newConfig()
                        .setOpenSlMode(AudioConfig.OPENSL_UNSUPPORTED));

        register(keyFor("gt-p1010"),
                newConfig()
                        .setOpenSlMode(AudioConfig.OPENSL_UNSUPPORTED));

        register(keyFor("nexus s"),
                newConfig()
                        .setOpenSlMode(AudioConfig.OPENSL_UNSUPPORTED));

        register(keyFor("nexus s 4g"),
                newConfig()
                        .setOpenSlMode(AudioConfig.OPENSL_UNSUPPORTED));

        register(keyFor("desire"),
                newConfig()
                        .setOpenSlMode(AudioConfig.OPENSL_UNSUPPORTED));

        register(keyForVersion("desire hd", "2.3.3"),
                newConfig()
                        .setOpenSlMode(AudioConfig.OPENSL_UNSUPPORTED)
                        .setMicGain(0.4f)
                        .setLevels(levels));

        register(keyFor("mb525"),
                newConfig()
                        .removeHack(2)
                        .setMode(AudioManager.MODE_NORMAL));

        register(keyFor("mb860"),
                newConfig()
                        .removeHack(2)
                        .setMode(AudioManager.MODE_NORMAL));

        register(keyFor("me860"),
                newConfig()
                        .removeHack(2)
                        .setMode(AudioManager.MODE_NORMAL));

        register(keyFor("lt26i"),
                newConfig()
                        .setMode(AudioManager.MODE_NORMAL));

        register(keyFor("gt-i5800"),
                newConfig()
                        .setMode(AudioManager.MODE_IN_CALL));

        register(keyFor("m18a"),
                newConfig()
                        .setOpenSlMode(AudioConfig.OPENSL_UNSUPPORTED));

        register(keyFor("sch-i510"),
                newConfig()
                        .setOpenSlMode(AudioConfig.OPENSL_UNSUPPORTED));

        register(keyFor("sch-i520"),
                newConfig()
                        .setOpenSlMode(AudioConfig.OPENSL_UNSUPPORTED));

        register(keyFor("adr6400l"),
                newConfig()
                        .setOpenSlMode(AudioConfig.OPENSL_UNSUPPORTED));

        register(keyFor("thunderbolt"),
                newConfig()
                        .setOpenSlMode(AudioConfig.OPENSL_UNSUPPORTED));

        register(keyFor("gt-p7510"),
                newConfig()
                        .setOpenSlMode(AudioConfig.OPENSL_UNSUPPORTED));

        register(keyForVersion("htc one x", "4.0.4"),
                newConfig()
                        .setMode(AudioManager.MODE_NORMAL));
    }

    private static DeviceKey keyFor(String model) {
        return new DeviceKey(model);
    }

    private static DeviceKey keyForVersion(String model, String version) {
        return new DeviceKey(model, version);
    }

    private static AudioConfig newConfig() {
        return new AudioConfig();
    }

    /**
     * A repeated key is reported but still registered: put replaces the earlier config, so the
     * later registration in registerConfigs wins.
     */
    private static void register(DeviceKey model, AudioConfig config) {
        if(configs.containsKey(model)) {
            Logger.e("PJSIPAudioDevices duplicate configuration detected for "+model);
        }
        configs.put(model, config);
    }

    static {
        // Static initializers run in textual order, so configs and levels above are already set
        // when this runs. Moving this block above their declarations would leave configs null and
        // fail on the first register call.
        registerConfigs();
    }

    public static AudioConfig getForDevice() {
        if(current == null) {

            String version = DeviceInfo.getOsVersion();

            String model = DeviceInfo.getModel();
            if(model == null) {
                // A null model is replaced by "" so the toLowerCase call below cannot throw.
                model = "";
            }
            // Locale.ROOT keeps case mapping independent of the device language, so the lowercased
            // model compares against the lowercase keys in the table the same way on any locale.
            model = model.toLowerCase(Locale.ROOT);

            DeviceKey key = new DeviceKey(model,version);
            AudioConfig result = configs.get(key);

            if(result == null) {
                // Second try with the version "any" for models whose exact OS version has no
                // entry.
                DeviceKey defaultKey = new DeviceKey(model, "any");
                result = configs.get(defaultKey);
            }

            // When both lookups miss, the shared defaultConfig is used and cached like any other
            // result.
            current = result == null ? defaultConfig : result;
        }

        return current;
    }
}
