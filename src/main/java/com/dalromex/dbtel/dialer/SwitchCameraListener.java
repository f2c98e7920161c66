/*
 * Handles the switch-camera button by calling the owner's releaseVideo and then closing the
 * options popup.
 */
package com.dalromex.dbtel.dialer;

import android.view.View;

class SwitchCameraListener implements View.OnClickListener {

  final ActiveCallOptionsPopup owner;

  SwitchCameraListener(ActiveCallOptionsPopup owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(View v) {
    owner.owner.releaseVideo();
    owner.dismiss();
  }
}
