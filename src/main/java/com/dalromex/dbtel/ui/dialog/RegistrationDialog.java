/*
 * Wraps a full-screen, translucent, untitled Dialog built from the registration_dialog layout. The
 * layout has a back button, a go button, a spacer between them, and a content area, mainView, into
 * which callers and subclasses inflate their own layout. The constructor sets the content view,
 * looks up the views, sets the button texts and then attaches the main listener; each later step
 * reads fields that findViews fills. Back dismisses the dialog from the start. Go does nothing
 * until setGoListener or setGoButton installs a throttled callback.
 */
package com.dalromex.dbtel.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface.OnCancelListener;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalromex.dbtel.R;
import com.jalvatra.util.Logger;

public class RegistrationDialog {
	
	Activity activity;
	Dialog dialog;
	/**
	 * ClickThrottle's Handler binds to the Looper of the thread that constructs this dialog, so a
	 * RegistrationDialog must be created on a thread that has one, such as the UI thread.
	 */
	ClickThrottle clickThrottle = new ClickThrottle();
	
	protected LinearLayout backLayout;
	public LinearLayout goLayout;
	private ImageView backIcon, goIcon;
	private TextView backText, goText;
	private View spacer;
	
	private int layoutResId;
	private OnClickListener mainClickListener;
	
	
	/**
	 * Reference to this instance, read by GoClickListener when it calls onGo.
	 */
	RegistrationDialog self = this;
	private ViewGroup mainView;
	
	public RegistrationDialog(Activity activity) {
		dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
		this.activity = activity;
		setupDialog();
	}

	public void show() {
		// Skipping the show avoids attaching a dialog window to an activity that is already being
		// torn down.
		if(!activity.isFinishing()) dialog.show();
		else Logger.error("RegistrationDialog: activity is finishing, dialog show aborted");
	}

	public void cancel() { dialog.cancel(); }

	public void dismiss() { dialog.dismiss(); }
	

	private void setupDialog() {
		dialog.setContentView(R.layout.registration_dialog);
		findViews();
		setupListeners();
		attachMainListener();
	}


	private void findViews() {
		mainView = (ViewGroup) dialog.findViewById(R.id.registration_dialog_main_view);
		backLayout = (LinearLayout) dialog.findViewById(R.id.registration_dialog_back);
		goLayout = (LinearLayout) dialog.findViewById(R.id.registration_dialog_go);
		backIcon = (ImageView) dialog.findViewById(R.id.back_btn_icon);
		goIcon = (ImageView) dialog.findViewById(R.id.go_btn_icon);
		backText = (TextView) dialog.findViewById(R.id.back_btn_text);
		goText = (TextView) dialog.findViewById(R.id.go_btn_text);
		spacer = dialog.findViewById(R.id.registration_dialog_spacer);
	}


	/**
	 * Only the back button gets a listener here; the go button gets its text but no listener.
	 */
	private void setupListeners() {
		backLayout.setOnClickListener(new DismissClickListener(this));
		setBackText(activity.getString(R.string.registration_back));
		setGoText(activity.getString(R.string.registration_go));
	}

	/**
	 * The spacer is shared with setGoVisible, so the last call wins: setBackVisible(false)
	 * followed by setGoVisible(true) leaves the spacer visible.
	 */
	public void setBackVisible(boolean show) {
		
		backLayout.setVisibility(show ? View.VISIBLE : View.GONE);
		spacer.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void setBackText(String text) {
		// The text is wrapped in bold tags and parsed as HTML, so any markup inside text is
		// interpreted as well.
		backText.setText(Html.fromHtml("<b>"+ text +"</b>"));
	}

	public void setGoVisible(boolean show) {
		goLayout.setVisibility(show ? View.VISIBLE : View.GONE);
		spacer.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void setGoButton(String text, int iconId, RegistrationDialogCallback callback) {
		setGoText(text);
		
		// An iconId of zero or less keeps the icon the layout already has.
		if(iconId > 0) setGoIcon(iconId);
		setGoListener(callback);
	}

	public void setGoText(String text) {
		goText.setText(Html.fromHtml("<b>"+ text +"</b>"));
	}

	public void setGoIcon(int resId) { goIcon.setImageResource(resId); }

	public void setGoListener(RegistrationDialogCallback callback) {
		// Each call replaces the previous listener, and every listener uses the dialog's single
		// throttle.
		goLayout.setOnClickListener(new GoClickListener(this, callback));
	}

	public void setOnCancelListener(OnCancelListener onCancelListener) {
		dialog.setOnCancelListener(onCancelListener);
	}

	/**
	 * Returns mainView rather than the inflated root, so callers look up their views on it; an id
	 * of zero or less inflates nothing and returns mainView unchanged.
	 */
	public View inflateContent(int layoutResId) {
		
		this.layoutResId = layoutResId;
		inflateLayoutResource();
		return mainView;
	}

	/**
	 * Runs once during construction, with whatever value mainClickListener holds at that moment.
	 */
	private void attachMainListener() {
		mainView.setOnClickListener(mainClickListener);
	}

	private void inflateLayoutResource() {
		
		// Passing mainView as the root attaches the inflated views to it, after any children it
		// already has.
		if(layoutResId > 0)
		dialog.getLayoutInflater().inflate(layoutResId, mainView);
	}

	
}
