package com.dalromex.dbtel.features.plans;

import android.view.View;

/**
 * Listener for clicks on Terms row.
 */
class TermsClickListener implements View.OnClickListener {

    /**
     * Containing activity.
     */
    final PlanInfoActivity activity;

    /**
     * Constructor.
     * @param planInfoActivity Parent activity.
     */
    TermsClickListener(PlanInfoActivity planInfoActivity) {
        activity = planInfoActivity;
    }

    @Override
    public void onClick(View v) {
        // Terms open in the in-app web view with zooming on.
        activity.openTerms();
    }

}
