/*
 * Flips the adapter's delete mode and copies it to the list's editMode, so refreshList, which
 * builds a new adapter, keeps it; with no adapter nothing happens.
 */
package com.dalromex.dbtel.features.voicemail;

import android.view.View;

class ToggleAllClickListener implements View.OnClickListener {
	final VoicemailList list;

	ToggleAllClickListener(VoicemailList list) {
		this.list = list;
	}

	@Override
	public void onClick(View v) {
		if (list.adapter != null) {
			list.adapter.setDeleteMode(!list.adapter.getDeleteMode());
			//update the edit mode
			list.editMode= list.adapter.getDeleteMode();
		}
	}
}
