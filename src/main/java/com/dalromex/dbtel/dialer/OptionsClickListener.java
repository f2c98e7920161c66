/*
 * Keeps one popup in the owner's actionsMenu field across clicks.
 */
package com.dalromex.dbtel.dialer;

import android.view.View;

/**
 * "More" button of the call view: opens the popup with the further call options, made once and
 * shown again on later clicks.
 */
class OptionsClickListener implements View.OnClickListener {

  final ActiveCallContent owner;

  OptionsClickListener(ActiveCallContent owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(View v) {
    if (owner.actionsMenu == null) {
      // The popup is anchored to the view of the first click; later clicks only prepare it and
      // show it again at offset 0, 0.
      owner.actionsMenu = new ActiveCallOptionsPopup(owner, v);
    } else {
      owner.actionsMenu.prepareWindow();
    }
    owner.actionsMenu.show(0, 0);
  }
}
