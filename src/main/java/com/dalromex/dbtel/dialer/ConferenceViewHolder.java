/*
 * Per-row cache for a conference row, stored in the view's tag; both fields start null and are
 * filled on the first bind.
 */
package com.dalromex.dbtel.dialer;

import com.dalromex.dbtel.widget.LinearListView;

class ConferenceViewHolder {

  final ConferenceEntryRenderer owner;

  ConferenceViewHolder(ConferenceEntryRenderer owner) {
    this.owner = owner;
  }

  public ConferenceCallsAdapter adapter;
  public LinearListView callList;
}
