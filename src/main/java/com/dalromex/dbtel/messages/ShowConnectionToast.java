/*
 * Runnable that shows a toast about an internet connection problem using the activity's context.
 * It can be posted to the UI thread from other threads.
 */
package com.dalromex.dbtel.messages;

import android.widget.Toast;

import com.dalromex.dbtel.R;

class ShowConnectionToast implements Runnable {

    final MessagesActivity activity;

    ShowConnectionToast(MessagesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {

        Toast.makeText(this.activity.context,
                this.activity.context.getText(R.string.registration_problem_with_internet_connection), 1)
                .show();
    }

}
