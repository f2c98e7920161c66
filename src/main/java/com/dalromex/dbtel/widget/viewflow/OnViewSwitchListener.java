/*
 * Callback told which view became current and its int position.
 */
package com.dalromex.dbtel.widget.viewflow;

import android.view.View;

public interface OnViewSwitchListener
{
	void onViewSwitched(View view, int position);
}
