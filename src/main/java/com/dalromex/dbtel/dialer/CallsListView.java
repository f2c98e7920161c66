/*
 * Dialer state that shows the current calls either in a single call view or, when more than one
 * call exists, as a list, and animates whichever view is in use on activation and deactivation.
 * Views are looked up lazily on first activation. setAccounts refreshes the display only while
 * active, and activation refreshes it, so updates made while inactive appear on the next activate.
 */
package com.dalromex.dbtel.dialer;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ListView;

import com.dalromex.dbtel.R;
import com.dalromex.dbtel.contacts.AsyncImageLoader;
import com.dalromex.dbtel.dialer.widget.IncomingCallOperations;
import com.dalromex.dbtel.ui.ViewAnimations;
import com.jalvatra.sip.CallInfo;
import com.jalvatra.sip.SipClient;
import com.jalvatra.sip.SipEngine;
import com.jalvatra.util.Logger;

public class CallsListView extends DialerState {
	Activity activity;

	private ListView callsList;
	private View singleCallView;
	AsyncImageLoader contactsLoader;
	Handler handler;

	private boolean viewsInitialized;
	private IncomingCallOperations screenLockOperations;

	private CallsListAdapter callsAdapter;
	private CallAvatarRenderer singleCallRenderer;
	private View activeCallView;

	public CallsListView(Activity ctx, SipEngine sipClient, SipClient sipAccount, AsyncImageLoader contactsLoader, Handler handler) {
		activity = ctx;
		this.contactsLoader = contactsLoader;
		this.handler = handler;
		
		callsAdapter = new CallsListAdapter(ctx, sipClient, sipAccount, contactsLoader, ctx, handler);
		singleCallRenderer = new CallAvatarRenderer(this, ctx, sipClient, sipAccount);
	}

	@Override
	public void activate() {
		if (!isActive()) {
			Logger.debug("ContentViewCallsList onShow");

			super.activate();
			// initViews must precede updateCallViews, which dereferences singleCallView and
			// callsList.
			initViews();
			updateCallViews();
			animateVisibility(true);
		}
	}

	private void initViews() {
		if (!viewsInitialized) {
			// The flag is set first; lookups happen once per instance, even across later
			// deactivate and activate cycles.
			viewsInitialized = true;
			singleCallView = activity.findViewById(R.id.single_call);
			callsList = (ListView) activity.findViewById(R.id.calls_list);
			callsList.setAdapter(callsAdapter);
			screenLockOperations = (IncomingCallOperations) activity
					.findViewById(R.id.active_call_screenlock_incoming_call_operations);
		}
	}

	@Override
	public void deactivate() {
		if (isActive()) {
			Logger.debug("ContentViewCallsList onHide");
			super.deactivate();
			animateVisibility(false);
		}
	}

	private void animateVisibility(boolean show) {
		// Nothing animates until views exist and updateCallViews has picked a view; with zero
		// calls so far activeCallView stays null.
		if (isViewReady() && activeCallView != null) {
			final int visibility = show ? View.VISIBLE : View.GONE;
			// Showing uses grow_from_top, hiding uses shrink_to_top.
			final int invisibilityAnimationId = show ? R.anim.grow_from_top : R.anim.shrink_to_top;
			final Animation animation = AnimationUtils.loadAnimation(activity, invisibilityAnimationId);
			ViewAnimations.setVisibilityAnimated(activeCallView, visibility, animation);
		}
	}

	private boolean isViewReady() {
		return viewsInitialized;
	}

	@Override
	public void setAccounts(CallInfo[] calls, CallInfo currentCall) {
		super.setAccounts(calls, currentCall);
		if (isActive()) {
			updateCallViews();
		}
	}

	private void updateCallViews() {
		final CallInfo[] calls = getAccounts();
		// Example: two calls fill the adapter and show the list; one call renders into the single
		// view; zero calls change neither view and keep the previous activeCallView.
		if (calls.length > 1) {
			callsAdapter.setCalls(getAccounts());
			callsAdapter.notifyDataSetChanged();
			singleCallView.setVisibility(View.GONE);
			callsList.setVisibility(View.VISIBLE);
			activeCallView = callsList;
		} else if (calls.length > 0) {
			singleCallView.setVisibility(View.VISIBLE);
			callsList.setVisibility(View.GONE);
			singleCallRenderer.renderSingleCall(calls[0], singleCallView);
			activeCallView = singleCallView;
		}

		// The lock-screen incoming-call buttons are hidden on every refresh; the null check covers
		// layouts where findViewById found no such view.
		if (screenLockOperations != null) {
			screenLockOperations.setVisibility(View.GONE);
		}
	}

}
