package com.dalromex.dbtel.features.plans;

import android.view.View;

/**
 * Row click to open ToS in browser
 */
class TermsLinkClickListener implements View.OnClickListener {

    /**
     * Activity that contains a listener
     */
    final PlansActivity activity;

    /**
     * Constructor.
     */
    TermsLinkClickListener(PlansActivity plansActivity) {
        activity = plansActivity;
    }

    /**
     * Called when user presses the terms row; opens ToS via PlansActivity
     *
     * @param v View that has been clicked.
     */
    @Override
    public void onClick(View v) {
        // Opens the plans terms address, which differs from the one used by PlanInfoActivity.
        activity.openTerms();
    }
}
