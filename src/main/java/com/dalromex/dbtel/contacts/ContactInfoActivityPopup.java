/*
 * Builds on ContactInfoActivity. After the base onCreate has set up the screen, it keeps the
 * launch extras and makes the two header buttons visible with their popup listeners. IntentExtras
 * lets those listeners pass the same extras on through copyTo. exitShareMode resets the inherited
 * pick mode and redraws the numbers list.
 */
package com.dalromex.dbtel.contacts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dalromex.dbtel.R;

/**
 * Contact info opened from the contacts popup. Its left button goes back to the list popup with
 * the same extras, its right button closes it (leaving share mode first).
 */
public class ContactInfoActivityPopup extends ContactInfoActivity {

	/**
	 * The extras this popup was started with.
	 */
	final IntentExtras intentExtras = new IntentExtras();

	static class IntentExtras {
		/**
		 * Null until onCreate runs, and also when the launch intent had no extras; copyTo then
		 * adds nothing.
		 */
		private Bundle extras;

		void copyTo(Intent intent) {
			if (extras != null) {
				intent.putExtras(extras);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		intentExtras.extras = getIntent().getExtras();
		showButton(R.id.btn_left, new PopupPickListener(this));
		showButton(R.id.btn_right, new PopupCloseListener(this));
	}

	private void showButton(int viewId, View.OnClickListener listener) {
		View button = findViewById(viewId);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(listener);
	}

	public Context getContext() {
		return this;
	}

	void exitShareMode() {
		pickMode = ContactsPickMode.NORMAL;
		numbersAdapter.notifyDataSetChanged();
	}
}
