package com.dalromex.dbtel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Adapter;
import android.widget.LinearLayout;

public class LinearListView extends LinearLayout {

	Adapter adapter;

	/**
	 * A single observer is reused across adapters, so swapping adapters never leaves two observers
	 * registered here.
	 */
	AdapterDataObserver observer = new AdapterDataObserver(this, this);

	public LinearListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}
	public LinearListView(Context context){
		super(context);
	}

	/**
	 * Sets adapter for list. Unregisters oldadapter observer, registers new
	 * from new adapter. Manually forces redraw view to display fresh data.
	 * 
	 * @param adapter
	 */
	public void setAdapter(Adapter adapter) {
		if (this.adapter != null)
			this.adapter.unregisterDataSetObserver(observer);
		this.adapter = adapter;
		// A null adapter throws here. By then the old adapter has already been unregistered and
		// the field cleared.
		adapter.registerDataSetObserver(observer);
		

		// Forces an immediate rebuild, since registering an observer does not notify it of
		// existing data.
		observer.onChanged();
	}

	/**
	 * Returns adapter set for listview.
	 * @return
	 */
	public Adapter getAdapter() {
		return adapter;
	}

}
