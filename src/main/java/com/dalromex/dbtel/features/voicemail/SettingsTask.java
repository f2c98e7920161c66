/*
 * Base for the background voicemail settings tasks: it shows a progress dialog while running, runs
 * the subclass's onSuccess when the result arrives and the activity is not finishing, and then
 * detaches. Dismissing the dialog cancels the task, and detaching clears the activity's
 * runningTask so a new task can start.
 */
package com.dalromex.dbtel.features.voicemail;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;

abstract class SettingsTask extends  AsyncTask implements DialogInterface.OnDismissListener {
		ProgressDialog dialog;
		protected MainVoicemailActivity activity;
		private String title;
		private String message;

		@Override
		protected void onPostExecute(Object result)
		{
			this.onTaskFinished((Void)result);
		}

		public SettingsTask(MainVoicemailActivity activity,String dialogTitle, String dialogText) {
			super();
			this.title=dialogText;
			this.message=dialogTitle;
			// The dialog is shown as soon as the task is built, before execute is called.
			attach(activity);
		}

		public void attach(MainVoicemailActivity activity) {
			this.activity = activity;
			showDialog(true);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			showDialog(false);
			detach();
		}

		protected final void onTaskFinished(Void result) {
			// onSuccess runs before detach because subclasses still use activity there.
			super.onPostExecute(result);
			showDialog(false);
			
			if (!activity.isFinishing()) {
				onSuccess();
			}
			detach();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			// auto-display dialog
			if (title != null) {
				showDialog(true);	
			}
		}
		
		private void showDialog(boolean show) {
			if (!activity.isFinishing()) {
				if (show) {
					// Guarded by dialog == null so the constructor and onPreExecute calls create
					// only one dialog.
					if (dialog == null) {
						dialog = ProgressDialog.show(activity,message, title);
						dialog.setCancelable(isCancelable());
						dialog.setOnDismissListener(this);
					}
					
				}
				else {
					if (dialog != null) {
						dialog.dismiss();
						dialog = null;
					}
				}
			}
		}
		
		/* (non-Javadoc)
		 * @see android.content.DialogInterface.OnDismissListener#onDismiss(android.content.DialogInterface)
		 */
	    @Override
	    public final void onDismiss(DialogInterface dialog) {
	    	cancel(true);
	    }

		private void detach() {
			activity.runningTask = null;
			activity = null;
		}
		
		protected abstract void onSuccess();
		protected abstract boolean isCancelable();
	
}
