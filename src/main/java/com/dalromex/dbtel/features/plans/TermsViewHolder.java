package com.dalromex.dbtel.features.plans;

import android.widget.TextView;

/**
 * Serves as a binder between view being displayed and row view in a list.
 */
class TermsViewHolder {

    /**
     * Adapter that owns this holder
     */
    final PlanTermsAdapter adapter;

    /**
     * TextView used for showing titles in a list of Terms of a plan.
     */
    TextView titleView;

    /**
     * Creates a holder for the given adapter.
     */
    TermsViewHolder(PlanTermsAdapter termsAdapter) {
        // Keeps the owning adapter, though nothing here reads it.
        adapter = termsAdapter;
    }
}
