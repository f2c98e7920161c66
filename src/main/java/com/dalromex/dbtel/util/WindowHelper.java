/*
 * Helpers for an activity's window and input. They add flags that wake the screen, keep it on or
 * get past the lock screen, hide the soft keyboard, and check keyguard state.
 */
package com.dalromex.dbtel.util;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

public class WindowHelper {
    private Activity activity;

    public WindowHelper(Activity activity) {
        this.activity = activity;
    }

    // show when locked, turn screen on, keep screen on
    public static void enableLockScreenWakeup(Activity activity) {
        Window win = activity.getWindow();
        win.addFlags(524288);
        win.addFlags(2097152);
        win.addFlags(128);
    }

    /**
     * Keeps the screen on while the activity is shown.
     */
    public static void setKeepAwakeFlags(Activity activity) {
        activity.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Hides the soft keyboard from the view that has the focus.
     */
    public static void hideKeyboard(Activity activity) {
        // With no focused view there is no window token to use, so the call does nothing.
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Flags 0 requests no special hide behaviour.
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    // dismiss keyguard
    public static void dismissKeyguard(Activity activity) {
        activity.getWindow().addFlags(4194304);
    }

    /**
     * Uses the activity given to the constructor; any failure, including a missing service, is
     * reported as not locked.
     */
    public boolean isInKeyguardMode() {
        boolean result = false;
        try {
            // "keyguard" is the same key as Context.KEYGUARD_SERVICE.
            KeyguardManager km = (KeyguardManager) this.activity.getSystemService("keyguard");
            result = km.inKeyguardRestrictedInputMode();
        } catch (Exception e) {
        }
        return result;
    }
}
