/*
 * Wraps a title-less Dialog whose view is the base_dialog layout; the constructor finds its title
 * and content views once, and callers then set the title, swap the content layout and call show or
 * dismiss.
 */
package com.dalromex.dbtel.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.dalromex.dbtel.R;
import com.jalvatra.util.Logger;

/**
 * The app's dialog: a title and a content area that subclasses fill with their own layout.
 */
public class BaseDialog {

	private final Activity owner;
	private final Dialog dialog;
	private final TextView titleView;
	private final ViewGroup contentView;

	public BaseDialog(Activity activity) {
		owner = activity;
		dialog = new Dialog(activity);
		// Window features must be requested before setContentView, so the platform title is turned
		// off first; the title shown is the layout's own TextView.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.base_dialog);
		titleView = (TextView) dialog.findViewById(R.id.base_dialog_title);
		contentView = (ViewGroup) dialog.findViewById(R.id.base_dialog_content);
	}

	/** Puts the layout into the content area and returns the inflated view. */
	public View setContentLayout(int layoutId) {
		// Clearing the old children first means each call replaces the content rather than
		// stacking layouts.
		contentView.removeAllViews();
		// With attachToRoot set to true, inflate returns the root passed in, so the view returned
		// here is the content area holding the new layout, and findViewById on it finds the new
		// views.
		return owner.getLayoutInflater().inflate(layoutId, contentView, true);
	}

	public void setTitleResource(int resId) {
		titleView.setText(resId);
	}

	public void setTitleText(String title) {
		titleView.setText(title);
	}

	/** Not shown for an activity that is finishing. */
	public void show() {
		// Showing a dialog for an activity that is finishing can fail with a window token error,
		// so the call is skipped and logged.
		if (!owner.isFinishing())
			dialog.show();
		else
			Logger.error("BaseDialog: activity is finishing, dialog not shown");
	}

	public void dismiss() {
		dialog.dismiss();
	}
}
