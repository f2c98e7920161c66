/*
 * Reacts to adapter data changes on a ViewFlow. It looks for an adapter item equal to the child at
 * the current buffer slot and moves currentAdapterIndex to the first match, then reloads the
 * flow's views. Invalidation is handled the same way.
 */
package com.dalromex.dbtel.widget.viewflow;

import android.database.DataSetObserver;
import android.view.View;

class ViewFlowDataObserver extends DataSetObserver {

    final ViewFlow viewFlow;

    ViewFlowDataObserver(ViewFlow flow){
        super();
        viewFlow = flow;
    }

    @Override
    public void onChanged() {
        View v = viewFlow.getChildAt(viewFlow.currentBufferIndex);
        if (v != null) {
            for (int index = 0; index < viewFlow.adapter.getCount(); index++) {
                if (v.equals(viewFlow.adapter.getItem(index))) {
                    viewFlow.currentAdapterIndex = index;
                    break;
                }
            }
        }
        viewFlow.reloadViews();
    }

    @Override
    public void onInvalidated() {
        onChanged();
    }

}
