/*
 * Handles a tap on a row of the calls list by making that row's call the active call, and logs any
 * failure instead of throwing it.
 */
package com.dalromex.dbtel.dialer;

import android.view.View;
import android.widget.AdapterView;

import com.jalvatra.sip.CallInfo;
import com.jalvatra.util.Logger;

class ActiveCallItemClickListener implements AdapterView.OnItemClickListener {

  final ActiveCallContent owner;

  ActiveCallItemClickListener(ActiveCallContent owner) {
    this.owner = owner;
  }

  @Override
  public void onItemClick(AdapterView parent, View view, int pos, long id) {
    try {
      // The cast assumes the list's adapter yields calls; a failed cast is caught below like any
      // other error.
      CallInfo call = (CallInfo) parent.getItemAtPosition(pos);
      Logger.debug("ContentViewActiveCall setting active call: " + call);

      owner.callManager.setActiveCall(call);
    } catch (Exception ex) {
      Logger.error("ContentViewActiveCall set active call error: " + ex);
    }
  }
}
