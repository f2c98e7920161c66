/*
 * Starts a call transfer. It stores the owner's current call in the activity's static pendingCall
 * and opens the contacts popup on its first tab in transfer pick mode under request code 99999. It
 * then closes the options popup.
 */
package com.dalromex.dbtel.dialer;

import android.content.Intent;
import android.view.View;

import com.dalromex.dbtel.R;
import com.dalromex.dbtel.contacts.ContactsActivity;
import com.dalromex.dbtel.contacts.ContactsActivityPopup;
import com.dalromex.dbtel.contacts.ContactsPickMode;

class TransferCallListener implements View.OnClickListener {

  final ActiveCallOptionsPopup owner;

  TransferCallListener(ActiveCallOptionsPopup owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(View v) {
    // remember the call to be transferred
    BaseCallingActivity.pendingCall = owner.owner.currentCall;
    
    Intent intent = new Intent(owner.owner.activity, ContactsActivityPopup.class)
      .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    
    ContactsActivityPopup.putTitle(owner.owner.activity.getString(R.string.menu_contacts), intent);
    
    ContactsActivity.putInitialTab(intent, 0);
    ContactsActivity.setPickMode(ContactsPickMode.PICK_PHONE_NUMBER_FOR_TRANSFER, intent);
    
    // The code also goes into the extras because the started activity cannot see the request code
    // given to startActivityForResult; only the caller gets it back.
    intent.putExtra("request_code", 99999);
    owner.owner.activity.startActivityForResult(intent, 99999);
    owner.owner.activity.overridePendingTransition(R.anim.grow_from_bottom, R.anim.shrink_from_bottom);
    
    owner.dismiss();
  }
}
