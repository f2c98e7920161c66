package com.dalromex.dbtel.widget.viewflow;

import android.view.ViewTreeObserver;

/**
 * Scrolls the ViewFlow to its current position after layout and then removes the listener
 */
class FlowLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final ViewFlow viewFlow;

    FlowLayoutListener(ViewFlow flow){
        viewFlow = flow;
    }

    @Override
    public void onGlobalLayout() {
        // Removes itself first so the selection runs only once, after the first layout.
        viewFlow.getViewTreeObserver().removeGlobalOnLayoutListener(viewFlow.layoutListener);
        // Reapplies currentAdapterIndex now that child sizes are known.
        viewFlow.setSelection(viewFlow.currentAdapterIndex);
    }
}
