/*
 * Broadcast receiver that puts an activation code from an intent extra into the fragment's code
 * field. It then cancels the countdown and shows a short toast.
 */
package com.dalromex.dbtel.registration.callbacks;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.dalromex.dbtel.R;
import com.dalromex.dbtel.activation.SmsActivationReceiver;

class ActivationSmsReceiver extends BroadcastReceiver {
    final NumberRegistrationFragment fragment;

    ActivationSmsReceiver(NumberRegistrationFragment numberRegistrationFragment) {
        fragment = numberRegistrationFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String code = intent.getStringExtra(SmsActivationReceiver.activationCodeExtra);

        // A null or empty extra is ignored, leaving the field and the countdown untouched.
        if (code != null && !"".equals(code)) {
            fragment.codeField.setText(code);
            fragment.cancelCountdown();
            Toast.makeText(fragment.activity, fragment.getResources().getText(R.string.account_activation_sms_received), Toast.LENGTH_SHORT).show();
        }
    }
}
