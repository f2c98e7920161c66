/*
 * Base dialer screen that ties an activity to the shared SIP engine from VippieApplication and
 * routes numbers and contacts toward calls. The engine listener stays registered from onCreate to
 * onDestroy, while the call listener is attached only between onResume and onPause, so call events
 * reach the empty onSip hooks only while the screen is in the foreground. An ACTION_GET_NUMBER
 * intent switches on get-number mode, in which a picked contact's number is sent back to
 * NewCallingActivity instead of the contact being handled.
 */
package com.dalromex.dbtel.dialer;

import android.content.Intent;
import android.view.KeyEvent;

import com.dalromex.dbtel.BaseActivity;
import com.dalromex.dbtel.R;
import com.dalromex.dbtel.VippieApplication;
import com.jalvatra.sip.SipCallListener;
import com.jalvatra.sip.SipEngineListener;
import com.jalvatra.util.Logger;

public class DialerActivity2 extends BaseActivity {

    /**
     * Set in onCreate, which Android runs before onResume, onPause and onDestroy use it.
     */
    private com.jalvatra.sip.SipEngine2 sipEngine;
    private boolean getNumberMode;
    private SipEngineListener sipEngineListener;
    private SipCallListener sipCallListener;

    /**
     * Listeners are built once per instance, so the object passed to addListener is the same one
     * later passed to removeListener.
     */
    public DialerActivity2() {
        this.sipEngineListener = new DialerSipListener(this);
        this.sipCallListener = new DialerCallListener(this);
    }

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialer);
        this.sipEngine = VippieApplication.getSipManager();
        this.sipEngine.addListener(this.sipEngineListener);
        this.handleIntent(this.getIntent());
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.sipEngine.getCallsManager().addListener(this.sipCallListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.sipEngine.getCallsManager().removeListener(this.sipCallListener);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.sipEngine.removeListener(this.sipEngineListener);
    }

    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        // The menu key's down event is consumed here so that only onKeyUp opens the options menu;
        // other keys keep default handling.
        return this.isMenuKey(keyCode) ? true : super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, android.view.KeyEvent event) {
        boolean result;
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                this.openOptionsMenu();
                result = true;
                break;

            default:
                result = super.onKeyUp(keyCode, event);
                break;
        }
        return result;
    }

    protected boolean isMenuKey(final int keyCode) {
        boolean result;
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                result = true;
                break;

            default:
                result = false;
                break;
        }
        return result;
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        this.handleIntent(intent);
    }

    /**
     * A null action leaves the current mode unchanged; any other action resets it, and only
     * ACTION_GET_NUMBER turns it on. Example: a launch with ACTION_GET_NUMBER sets true, and a
     * later onNewIntent with another action sets it back to false.
     */
    protected void handleIntent(final Intent intent) {
        if (intent.getAction() != null) {
            this.getNumberMode = false;
            if (intent.getAction().equals("ACTION_GET_NUMBER")) {
                Logger.debug("Dialer.onNewIntent: GetNumberMode = true");
                this.getNumberMode = true;
            }
        }
    }

    protected final com.jalvatra.sip.SipEngine2 getSipEngine() {
        return this.sipEngine;
    }

    protected final boolean isSipOnline() {
        return this.sipEngine.isRegistered();
    }

    protected final boolean isSipBusy() {
        return this.sipEngine.isBusy();
    }

    /**
     * Numbers NumberHelper accepts for direct calling are placed at once through
     * VippieApplication; any other number is handed to CallTypeChooseActivity in EXTRA_NUMBER, and
     * the log line does not affect which branch runs.
     */
    public final void dialNumber(final String number) {
        if (NumberHelper.canCallDirectly(number)) {
            VippieApplication.placeCall(number);
        } else {
            Logger.info("Call thru state: " + com.dalromex.dbtel.settings.SettingsManagerImpl.getInstance().isCallthruActive());
            Intent intent = new Intent(this, com.dalromex.dbtel.dialer.CallTypeChooseActivity.class);
            intent.putExtra("EXTRA_NUMBER", number);
            startActivity(intent);
        }
    }

    /**
     * Outside get-number mode the contact goes to handleContact with argument 1, where
     * startCallMode passes 2; in get-number mode the contact's selected number is returned
     * instead, so it must have one.
     */
    protected final void canHandle(final com.jalvatra.contacts.Contact contact) {
        if (!this.getNumberMode) {
            VippieApplication.handleContact(this, contact, 1);
        } else {
            this.returnNumber(contact.getSelectedNumber().getUri().getNumber());
        }
    }

    protected final void startCallMode(final com.jalvatra.contacts.Contact contact) {
        VippieApplication.handleContact(this, contact, 2);
    }

    /**
     * Empty hooks reached through DialerSipListener and DialerCallListener; they do nothing unless
     * overridden.
     */
    protected void onSipStarted() {
    }

    protected void onSipStopped() {
    }

    protected void onSipFailed() {
    }

    protected void onSipMessage(final int type, final int message, final String data) {
    }

    protected void onSipCallEvent(final int event, final int CallId) {
    }

    protected void onSipCallInfo(final com.jalvatra.sip.SipMessage2 sipMessage) {
    }

    protected void onSipUpdated() {
    }

    /**
     * Clears get-number mode first, so the next contact pick is handled normally, then starts
     * NewCallingActivity with ACTION_GET_NUMBER. The NUMBER extra is added only for a non-empty
     * number, so null or "" arrives with no extra.
     */
    private void returnNumber(final String number) {
        Logger.debug("DialerActivity: returnNumber: " + number);
        this.getNumberMode = false;
        Intent intent = new Intent(this, com.dalromex.dbtel.dialer.NewCallingActivity.class);
        intent.setAction("ACTION_GET_NUMBER");
        if (number != null && number.length() > 0) {
            intent.putExtra("NUMBER", number);
        }
        // REORDER_TO_FRONT brings an existing NewCallingActivity in the task forward instead of
        // stacking a new copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    public void nop(final android.view.View v) {
    }
}
