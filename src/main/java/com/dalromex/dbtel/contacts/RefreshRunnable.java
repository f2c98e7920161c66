/*
 * Runnable that re-applies the popup's dialpad settings each time it runs.
 */
package com.dalromex.dbtel.contacts;

class RefreshRunnable implements Runnable {

	final ContactsActivityPopup popup;
	
	RefreshRunnable(ContactsActivityPopup popup) {
		this.popup = popup;
	}
	
	@Override
	public void run() {	
		popup.applyDialpadSettings();
	}		
}
