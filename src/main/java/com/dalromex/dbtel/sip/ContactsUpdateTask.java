/*
 * Runs one partial contacts sync pass: it splits incoming changes into additions and deletions
 * against the cached contacts, sends each batch through the owning sync object, and on success
 * rewrites the owner's JSON snapshot and saved file.
 */
package com.dalromex.dbtel.sip;

import com.dalromex.dbtel.VippieApplication;
import com.jalvatra.contacts.Contact;
import com.jalvatra.contacts.ContactManager;
import com.jalvatra.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;

class ContactsUpdateTask implements Runnable
{
	final JSONArray changes;
	final SipContactsSync owner;
    
    ContactsUpdateTask(SipContactsSync owner, JSONArray changes) {
    	this.owner = owner;
    	this.changes = changes;
    }
    
    @Override
    public void run() {
			
	//partial update here
		
	JSONArray addChanges = new JSONArray();
	JSONArray deleteChanges = new JSONArray();
	
	ContactManager contactsCache = VippieApplication.getContactsCache();
	Contact[] allContacts = contactsCache.getAllContacts();
	
	owner.collectNewContacts( changes, addChanges, allContacts);
	try {
		Logger.debug("Json changes: \n " + addChanges.toString(2));
	} catch (JSONException e) {
		e.printStackTrace();
	}
	//find deleted records
	owner.collectMissingIds( changes, contactsCache, deleteChanges);
	
	boolean updateResult = false;
	
	// Deletions go before additions, and local contacts are removed and listeners notified only
	// when the delete response is accepted.
	if( deleteChanges.length() > 0 ) {
		Logger.debug("I'm doing part delete, " + deleteChanges.toString());
		String response4 = owner.partialDelete(deleteChanges);
		updateResult = owner.handleRemoveResponse(response4);
		if ( updateResult == true) {
			owner.removeContacts(deleteChanges);
			owner.notifyContactsChanged("");
		}
	}

	if( addChanges.length() > 0 ) {
		Logger.debug("I'm doing part update");
		String response4 = owner.partialUpdate(addChanges);
		// When both batches run, this result replaces the delete result, so the save below depends
		// only on the add outcome.
		updateResult = owner.handleUpdateResponse(response4);
	}		
				
	if( updateResult == true) {
		// The snapshot is built from the contacts array read at the start of this run.
		owner.contacts = owner.contactsToJson(allContacts); 

		owner.saveContactsFile(owner.contacts.toString());
		
		Logger.debug("Repo Updated");
	}		
	}		
		
}
