/*
 * Per-row cache for a single-call row, kept in the view's tag; both fields start null and are
 * looked up on the first bind.
 */
package com.dalromex.dbtel.dialer;

import android.widget.ImageView;
import android.widget.TextView;

class SipCallViewHolder {

  final SipCallEntryRenderer owner;

  SipCallViewHolder(SipCallEntryRenderer owner) {
    this.owner = owner;
  }

  public TextView uriText;
  public ImageView avatar;
}
