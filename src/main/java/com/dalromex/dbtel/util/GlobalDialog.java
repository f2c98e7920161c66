/*
 * Lets code without an Activity show a Dialog. launchDialog stores the DialogFactory in a static
 * SparseArray under a fresh id and starts this activity with that id as an extra. onCreate takes
 * the factory out, builds and shows its dialog, and wraps the factory's dismiss listener. When the
 * id is missing or unknown, the activity finishes at once. The registry is shared across threads
 * and guarded by the class lock.
 */
package com.dalromex.dbtel.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

import com.dalromex.dbtel.BaseActivity;
import com.dalromex.dbtel.VippieApplication;
import com.jalvatra.util.Logger;

/**
 * This activity facilitates showing dialogs from anywhere within the app
 */
public class GlobalDialog extends BaseActivity {
	
	/**
	 * An entry is removed only when takeDialog claims it.
	 */
	private static final SparseArray pendingDialogs = new SparseArray();
	private static int lastId;
	
	/**
	 * The first id handed out is 1, and each call adds one.
	 */
	private static synchronized int nextId() {
		return ++lastId;
	}
	
	public static void show(DialogFactory creator) {
		launchDialog(creator, VippieApplication.getAppContext(), true);
	}
	
	public static void launchDialog(DialogFactory creator, Context ctx, boolean stack) {
		
		int id = registerDialog(creator);
		
		final Intent intent = new Intent(ctx, GlobalDialog.class);
		// Required for starting an activity from a non-Activity context, which show supplies as
		// the application context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if(!stack) {
			// Together with NEW_TASK, this opens a separate task even when one for this activity
			// already exists.
			intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		}
		intent.putExtra("id", id);
		ctx.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		handleStartIntent(getIntent());
	}
	
	private void handleStartIntent(Intent i) {
		
		// -1 is the sentinel for an intent without the extra, which leads straight to finish.
		int dialogId = i.getIntExtra("id", -1);
		Logger.debug("GlobalDialog handleStartIntent id: " + dialogId);
		if(dialogId != -1) {
			
			// takeDialog removes the factory, so if onCreate runs again for the same intent, the
			// id is gone and the activity finishes.
			DialogFactory creator = takeDialog(dialogId);
			if(creator != null) {
				
				Dialog d = creator.createDialog(this);
				attachDismissListener(creator, d);
				
				Logger.debug("GlobalDialog showing dialog id: " + dialogId);
				d.show();
				// Returning skips finish, so the activity stays open behind the dialog;
				// DialogDismissListener gets this activity and the factory's own listener.
				return;
				
			} else {
				Logger.error("GlobalDialog creator with specified id not found: " + dialogId);
			}
		}
		
		finish();
	}
	
	private void attachDismissListener(DialogFactory creator,
			Dialog d) {
		
		final DialogInterface.OnDismissListener externalListener = creator.getOnDismissListener();
		d.setOnDismissListener(new DialogDismissListener(this, externalListener));
	}
	
	/**
	 * Holds the same class lock as nextId and takeDialog, so allocating the id and storing the
	 * factory happen as one step.
	 */
	private static synchronized int registerDialog(DialogFactory creator) {
		
		final int id = nextId();
		pendingDialogs.put(id, creator);
		return id;
	}
	
	private static synchronized DialogFactory takeDialog(int id) {
		
		final DialogFactory creator = (DialogFactory) pendingDialogs.get(id);
		if(creator != null) {
			pendingDialogs.remove(id);
		}
		
		return creator;
	}


}
