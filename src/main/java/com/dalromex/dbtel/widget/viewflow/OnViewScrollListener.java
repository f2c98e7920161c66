/*
 * Callback given a view together with an int scroll position.
 */
package com.dalromex.dbtel.widget.viewflow;

import android.view.View;

public interface OnViewScrollListener
{
	void onViewScrolled(View view, int scrollPosition);
}
