package com.applidium.headerlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ListView;

/**
 * Stands in for the HeaderListView library (a list with section headers), which no Maven
 * repository serves: a plain ListView whose section headers scroll with the rows.
 */
public class HeaderListView extends FrameLayout {

	private final ListView listView;

	public HeaderListView(Context context) {
		this(context, null);
	}

	public HeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		listView = new ListView(context);
		addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public ListView getListView() {
		return listView;
	}

	public void setAdapter(SectionAdapter adapter) {
		listView.setAdapter(adapter);
	}
}
