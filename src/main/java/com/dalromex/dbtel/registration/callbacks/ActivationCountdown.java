/*
 * A CountDownTimer that writes the time left into the fragment's countdown text on each tick. When
 * it runs out, or is stopped early through stopAndExpire, it moves the fragment's progress
 * controller to step 3.
 */
package com.dalromex.dbtel.registration.callbacks;

import android.os.CountDownTimer;

class ActivationCountdown extends CountDownTimer {
    final NumberRegistrationFragment fragment;

    public ActivationCountdown(NumberRegistrationFragment numberRegistrationFragment, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        fragment = numberRegistrationFragment;
    }

    public void stopAndExpire() {
        cancel();
        fragment.progressController.setStep(3);
    }

    @Override
    public void onFinish() {
        fragment.progressController.setStep(3);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division truncates, so 9999 ms left shows as 00:09.
        fragment.countdownText.setText(formatTime((int)(millisUntilFinished / 1000)));
    }

    /**
     * Formats whole seconds as mm:ss with zero padding, so 125 becomes 02:05 and 7 becomes 00:07.
     * Minutes are not capped, so 6000 gives 100:00.
     */
    private String formatTime(int remainingSeconds)
    {
        String remainingTime = "";

        if (remainingSeconds < 60 ) {
            if(remainingSeconds < 10)
                remainingTime = "00:0" + remainingSeconds;
            else
                remainingTime = "00:" + remainingSeconds;
        } else {
            Integer dividedBy60 = remainingSeconds / 60;

            if(dividedBy60 < 10)
                remainingTime = "0" + dividedBy60 + ":";
            else
                remainingTime = dividedBy60 + ":";

            Integer modulo60 = remainingSeconds % 60;
            if(modulo60 < 10)
                remainingTime = remainingTime + "0" + modulo60;
            else
                remainingTime = remainingTime + modulo60;
        }

        return remainingTime;
    }
}
