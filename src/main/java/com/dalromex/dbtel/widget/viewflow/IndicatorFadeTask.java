/*
 * Waits on a background thread until a counter of one-millisecond sleeps reaches the indicator's
 * fadeOutTime, then on the UI thread starts the platform fade-out animation on that indicator with
 * its animationListener attached. Calling resetTicks during the wait pushes the fade back, and
 * clearing running ends the wait early.
 */
package com.dalromex.dbtel.widget.viewflow;

import android.os.AsyncTask;
import android.view.animation.AnimationUtils;

/**
 * Task to count and wait before fade out
 */
class IndicatorFadeTask extends AsyncTask<Void, Void, Void> {

    final CircleFlowIndicator indicator;
    private int ticks = 0;

    boolean running = true;

    IndicatorFadeTask(CircleFlowIndicator circleFlowIndicator) {
        super();
        indicator = circleFlowIndicator;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return countTicks(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        fadeOut(result);
    }

    /**
     * Reset ticks to 0
     */
    public void resetTicks(){
        ticks = 0;
    }

    protected Void countTicks(Void... params) {
        while (running) {
            try {
                Thread.sleep(1);
                ticks++;
                // The check is exact equality, so the loop stops the first time ticks reaches
                // fadeOutTime.
                if (ticks == indicator.fadeOutTime) {
                    running = false;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    protected void fadeOut(Void result) {
        indicator.animation = AnimationUtils.loadAnimation(indicator.getContext(), android.R.anim.fade_out);
        indicator.animation.setAnimationListener(indicator.animationListener);
        indicator.startAnimation(indicator.animation);
    }
}
