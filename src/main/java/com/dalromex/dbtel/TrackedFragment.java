/*
 * Asynchronous callbacks should call callbackAllowed first and return when it is false. Every
 * refusal is logged together with the function name the caller passes in.
 */
package com.dalromex.dbtel;

import android.support.v4.app.Fragment;

import com.jalvatra.util.Logger;

/**
 * Fragment that tells whether an asynchronous callback may still touch it: only while it is
 * attached to its activity and not being removed.
 */
public class TrackedFragment extends Fragment {

	public boolean callbackAllowed(String functionName) {
		// All four checks must pass. A fragment being removed still has its activity, so
		// isRemoving is checked as well.
		boolean allowed = getActivity() != null && isAdded() && !isRemoving() && !isDetached();
		if (!allowed)
			Logger.debug(getClass().getSimpleName() + ": callback dropped: " + functionName);
		return allowed;
	}

}
