package com.dalromex.dbtel.features.voicemail;

/**
 * Simple listener for deleting a voicemail.
 */
public interface OnDeleteListener {
	
	/**
	 * Called with the id of the message the user asked to delete.
	 */
	void onDelete(String id);
}
