package com.dalromex.dbtel.features.plans;

import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalromex.dbtel.widget.TextLengthDependantTextView;

/**
 * Class that represents holder of the single plan item being shown on a list.
 */
class PlanViewHolder {

    /**
     * Adapter that owns this holder
     */
    final PlansAdapter adapter;

    /**
     * Layout of the row; its background color is set per position.
     */
    RelativeLayout rowLayout;

    /**
     * Text view to display plan's name.
     */
    TextLengthDependantTextView titleView;

    /**
     * Text view to display plan's description.
     */
    TextLengthDependantTextView descriptionView;

    /**
     * ImageView to arrow in right part of list row
     */
    ImageView arrowView;

    /**
     * Creates a holder for the given adapter.
     */
    PlanViewHolder(PlansAdapter plansAdapter) {
        // Keeps the owning adapter, though nothing here reads it.
        adapter = plansAdapter;
    }
}
