/*
 * Options-popup button that shows the dialpad on the owning content and then closes the popup.
 */
package com.dalromex.dbtel.dialer;

import android.view.View;

class DialpadListener implements View.OnClickListener {

  final ActiveCallOptionsPopup owner;

  DialpadListener(ActiveCallOptionsPopup owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(View v) {
    owner.owner.showDialpad(true);
    owner.dismiss();
  }
}
