/*
 * Supplies a fixed codec table to the codec manager base class and pushes each codec's name,
 * priority and type to the SIP service through applyCodec. enable marks the codecs enabled before
 * handing over to the base class. A codec whose service call fails is logged and skipped.
 */
package com.dalromex.dbtel.sip;

import android.content.Context;

import com.dalromex.dbtel.VippieApplication;
import com.dalromex.dbtel.service.SipService2;
import com.dalromex.dbtel.settings.SettingsStore;
import com.jalvatra.sip.Codec;
import com.jalvatra.sip.CodecManagerBase;
import com.jalvatra.sip.SipEngine2;
import com.jalvatra.util.Logger;

/**
 * This class handles configuration of codecs.
 */
public class SipCodecManager extends CodecManagerBase {

    /**
     * getCodecs returns this static array itself, so the setEnabled calls in updateCodecSettings
     * change the same Codec objects for every instance and caller.
     */
    private static final Codec[] CODECS = new Codec[] {
            new Codec("G729",             1,   0,   true),
            new Codec("G722/16000",       0,   0,   false),
            new Codec("PCMU/8000",        0,   0,   true),
            new Codec("PCMA/8000",        0,   0,   true),
            new Codec("SILK/8000",        0,   0,   true),
            new Codec("SILK/12000",       0,   0,   true),
            new Codec("SILK/16000",       0,   0,   true),
            new Codec("SILK/24000",       0,   0,   true),
            new Codec("GSM/8000",         0,   0,   false),
            new Codec("AMR/8000/1",       2,   0,   true),
            new Codec("AMR-WB/16000/1",   0,   0,   true),
            new Codec("speex/16000",      0,   0,   false),
            new Codec("speex/8000",       0,   0,   false),
            new Codec("ILBC/8000",        0,   0,   false),
            new Codec("opus/48000",       8,   0,   true),
            new Codec("ISAC/16000",       0,   0,   true),
            new Codec("VP8/121",          32,  1,   true),
            new Codec("H264/116",         8,   1,   true)
    };

    protected SipCodecManager(Context context) {
    }

    @Override
    public void setListener(SipEngine2 engine) {
        super.setListener(engine);
    }

    @Override
    public void init() {
        super.init();
    }

    @Override
    public Codec[] getCodecs() {
        return CODECS;
    }

    @Override
    public void enable() {
        // The enabled flags are set before super.enable runs.
        updateCodecSettings(true);
        super.enable();
    }

    @Override
    public void applyCodec(Codec codec) {
        try {
            // A failing service call is logged at debug level and swallowed, so the caller
            // continues with the next codec.
            Logger.info(codec.getName() + " - priority: " + codec.getPriority() + " - type: " + codec.getType());
            getSipService().setCodecPriority(codec.getName(), codec.getPriority(),
                    codec.getType());
        } catch (Exception e) {
            Logger.debug(e);
        }
    }

    /**
     * With active true, as enable passes it, every codec ends up enabled. With false, only the
     * codecs that are not toggleable would stay enabled.
     */
    private void updateCodecSettings(boolean active) {

        SettingsStore settingsStore = VippieApplication.getSettings().getAccountSettings();

        for (Codec c : CODECS) {
            boolean enabled;
            if (c.isToggleable()) {
                if (active) {
                    settingsStore.getSetting(codecSettingKey(c));
                    enabled = true;
                } else {
                    enabled = false;
                }
            } else {
                settingsStore.getSetting(codecSettingKey(c));
                enabled = true;
            }

            c.setEnabled(enabled);
        }
    }

    private SipService2 getSipService() {
        return SipManager.getService();
    }


    /**
     * Slashes and hyphens become underscores. For example, "AMR-WB/16000/1" gives
     * settings_key_AMR_WB_16000_1.
     */
    public String codecSettingKey(Codec codec) {
        String key = "settings_key_" + codec.getName();

        return key.replace("/", "_").replace("-", "_");
    }

}
