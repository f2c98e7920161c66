/*
 * UI task posted on onVerificationRequired that shows a long toast about an internet connection
 * problem, which is also what failed or empty requests produce through the "001" fallback.
 */
package com.dalromex.dbtel.registration.adapter;

import android.widget.Toast;

import com.dalromex.dbtel.R;

class ShowConnectionErrorTask implements Runnable {
    final RegistrationCallbacks callbacks;

    ShowConnectionErrorTask(RegistrationCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public void run() {
        Toast.makeText(
                callbacks.owner.activity,
                callbacks.owner.getText(R.string.registration_problem_with_internet_connection),
                Toast.LENGTH_LONG).show();
    }
}
