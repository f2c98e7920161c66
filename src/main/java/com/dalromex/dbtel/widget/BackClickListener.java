/*
 * Finishes the activity the title bar was built with; when the context is not an activity, the
 * click does nothing.
 */
package com.dalromex.dbtel.widget;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * The title bar's back button closes the screen the bar is on.
 */
class BackClickListener implements View.OnClickListener {

	final TitleBar bar;
	final Context context;

	BackClickListener(TitleBar bar, Context context) {
		this.bar = bar;
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		if (context instanceof Activity)
			((Activity) context).finish();
	}
}
