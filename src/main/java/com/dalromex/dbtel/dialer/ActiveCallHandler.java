package com.dalromex.dbtel.dialer;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * Posts delayed visibility changes for the call screen views on this handler's thread.
 */
class ActiveCallHandler extends Handler {

  final ActiveCallContent owner;

  ActiveCallHandler(ActiveCallContent owner) {
    this.owner = owner;
  }

  @Override
  public void handleMessage(Message msg) {
    super.handleMessage(msg);

    switch (msg.what) {
      case 1: {
        // arg1 carries a view visibility, VISIBLE (0) shows the views
        owner.setViewsVisible(msg.arg1 == 0);
        break;
      }
    }
  }

  /** Attempts to set views visibility after a delay */
  public void sendVisibilityDelayed(boolean isVisible, long delay) {
    int visibility = isVisible ? View.VISIBLE : View.GONE;
    // Message what 1 carries the visibility in arg1.
    Message msg = obtainMessage(1, visibility, 0);

    sendMessageDelayed(msg, delay);
  }

  /** Cancels pending messages */
  public void cancelPending() {
    // Drops every queued visibility change, so a newer request can replace older ones.
    removeMessages(1);
  }
}
