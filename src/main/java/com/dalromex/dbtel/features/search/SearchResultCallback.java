/*
 * Receives search outcomes and turns them into UI work on the activity. List results and errors
 * are posted to the activity's uiHandler as runnables, while single-result lookups store the first
 * hit in foundUser and show it. Empty lookups lead to different steps. Email posts state 3. Phone
 * posts state 5 and posts a UserLookupTask for the typed text. Username retries as a query search,
 * whose results return through showQueryResults.
 */
package com.dalromex.dbtel.features.search;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jalvatra.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

class SearchResultCallback implements SearchCallback {
	
	final UserAddActivity activity;
	
	SearchResultCallback(UserAddActivity a) {
		this.activity = a;
	}
	
	@Override
	public void showQueryResults(ArrayList results) {
		activity.uiHandler.post(new FilterResultsRunnable(this, results));
	}

	@Override
	public void onEmptyQuery() {
		activity.uiHandler.post(new ErrorToastRunnable(this));
	}

	@Override
	public void refreshView() {
		activity.uiHandler.post(new RefreshListRunnable(this));
	}

	@Override
	public void showEmailResults(ArrayList results) {
		// Only the first result is used when several come back.
		if (results.size()>0) {
			activity.foundUser =(FoundUser)results.get(0);
			showFoundUser(activity.foundUser);
		} else {
			activity.stateController.postState(3);
		}
	}

	@Override
	public void showPhoneResults(ArrayList results) {
		if (results.size()>0) {
			activity.foundUser =(FoundUser)results.get(0);
			showFoundUser(activity.foundUser);
		} else {
			activity.stateController.postState(5);
			// Uses the live field text rather than pendingNumber, so the case the user typed is
			// kept.
			onUnknownQuery(activity.searchText.getText().toString());
		}
	}

	@Override
	public void showUsernameResults(ArrayList results) {

		if (results.size()>0) {
			activity.foundUser =(FoundUser)results.get(0);
			showFoundUser(activity.foundUser);
		} else {
			// Retries pendingNumber with search type "q". Those results arrive in showQueryResults
			// for filtering.
			activity.searcher.startSearchTask(activity.pendingNumber, "q");
		}
	}

	@Override
	public void showFoundUser(FoundUser result) {
		activity.uiHandler.post(new ShowContactRunnable(this, result));
	}
	
	private void onUnknownQuery(String number) {
		activity.uiHandler.post(new UserLookupTask(this, number));
	}
	
	final void refreshAvatar() {
		Logger.debug("xxx User loadAvatar");
		// Nothing loads before a user has been selected or found.
		if (activity.foundUser != null) {
			activity.foundUser.loadAvatar(activity.activityContext, activity.avatarView);	
		}
	}
	
	/**
	 * A failure to open the asset propagates to the caller. A failure to close it is swallowed
	 * after decoding.
	 */
	Bitmap loadAssetBitmap(String path) throws IOException {
	   AssetManager assetManager = activity.activityContext.getAssets();
	   InputStream inputStream = null;
	   try
	   {
	      inputStream = assetManager.open(path);
	      return BitmapFactory.decodeStream(inputStream);
	   }
	   finally
	   {
	      if (inputStream != null)
	      {
	         try
	         {
	            inputStream.close();
	         }
	         catch (Exception ex)
	         {
	            // Ignore.
	         }
	      }
	   }
	}
}
