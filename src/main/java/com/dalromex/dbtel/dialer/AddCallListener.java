/*
 * Handles the add-call button. It opens the contacts popup on its first tab in the
 * pick-a-number-for-adding mode and starts it for a result under request code 99998 with a
 * grow-from-bottom transition. It then closes the options popup.
 */
package com.dalromex.dbtel.dialer;

import android.content.Intent;
import android.view.View;

import com.dalromex.dbtel.R;
import com.dalromex.dbtel.contacts.ContactsActivity;
import com.dalromex.dbtel.contacts.ContactsActivityPopup;
import com.dalromex.dbtel.contacts.ContactsPickMode;

class AddCallListener implements View.OnClickListener {

  final ActiveCallOptionsPopup owner;

  AddCallListener(ActiveCallOptionsPopup owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(View v) {
    // choose number to call
    Intent intent = new Intent(owner.owner.activity, ContactsActivityPopup.class)
      .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    
    ContactsActivityPopup.putTitle(owner.owner.activity.getString(R.string.menu_contacts), intent);
    
    ContactsActivity.putInitialTab(intent, 0);
    ContactsActivity.setPickMode(ContactsPickMode.PICK_PHONE_NUMBER_FOR_ADD, intent);
    
    // startActivityForResult returns the picked number to this activity's onActivityResult under
    // this request code.
    owner.owner.activity.startActivityForResult(intent, 99998);
    owner.owner.activity.overridePendingTransition(R.anim.grow_from_bottom, R.anim.shrink_from_bottom);
    
    owner.dismiss();
  }
}
