/*
 * Runnable that gathers five contact counts from a SipContactsVerifier, posts them as a verify
 * report, and uses the reply to decide whether to schedule a full update and whether to record the
 * verify time.
 */
package com.dalromex.dbtel.sip;

import com.jalvatra.util.Logger;

class ContactsVerifyTask implements Runnable
{
	final SipContactsVerifier owner;
       
    ContactsVerifyTask(SipContactsVerifier owner) {
    	
    	this.owner = owner;
        
    }

	@Override
	public void run() {
		int acc = 0;
		int anc = 0;
		int vcc = 0;
		int vnc = 0;
		int vuc = 0;
		
		// With no cached contacts, all counts stay 0 and are still posted.
		if (owner.contacts != null) {
			acc = owner.contacts.length();
			anc = owner.isVerifyNeeded();
			vcc = owner.readPhonebookJson();
			vnc = owner.loadContactsFile();
			vuc = owner.countVerifiedUsers();
			Logger.error("SipContactsSynch: verify: acc = " + acc + " anc = " + anc + "vcc = " + vcc + 
							"vnc = " + vnc + "vuc = " + vuc +	
							"vippie numbers: " + owner.countVippieNumbers());
		}
		
		String response = owner.postVerify(acc, anc, vcc, vnc, vuc);	
		
		
		// Any reply other than "200" or the error marker schedules a full update. For example,
		// "500" does, and "200" does not.
		if (!("200".equals(response)) && !( SipContactsVerifier.REPORT_TYPE_VERIFY_ERROR.equals(response))) {
			owner.scheduleFullUpdate();
		}
			
		// postVerify returns this same constant instance on error
		if (response != SipContactsVerifier.REPORT_TYPE_VERIFY_ERROR) {
				owner.saveLastVerifyTime();
		}
	}

}
