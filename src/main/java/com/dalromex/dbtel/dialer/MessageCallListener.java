/*
 * Opens the in-call messages screen addressed to the current call's URI. getUri is called on the
 * current call directly, so a current call must exist.
 */
package com.dalromex.dbtel.dialer;

import android.content.Intent;
import android.view.View;

import com.dalromex.dbtel.messages.MessagesActivityCalling;

class MessageCallListener implements View.OnClickListener {

  final ActiveCallContent owner;

  MessageCallListener(ActiveCallContent owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(View v) {
    Intent intent = MessagesActivityCalling.createIntent(owner.activity, owner.getCurrentAccount().getUri());
    owner.activity.startActivity(intent);
  }
}
