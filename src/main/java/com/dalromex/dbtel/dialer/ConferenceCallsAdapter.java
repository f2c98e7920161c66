/*
 * Lists the member calls of one conference and draws each one with the single-call renderer of the
 * outer calls adapter. The conference is swapped in with setConference; while none is set, the
 * list is empty.
 */
package com.dalromex.dbtel.dialer;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jalvatra.sip.CallInfo;
import com.jalvatra.sip.SipConference;

class ConferenceCallsAdapter extends BaseAdapter {

  final ConferenceEntryRenderer owner;

  ConferenceCallsAdapter(ConferenceEntryRenderer owner) {
    this.owner = owner;
  }

  private SipConference conference;

  /** Sets conference to be rendered */
  public void setConference(SipConference conference) {
    this.conference = conference;
  }

  @Override
  public int getCount() {
    return conference != null ? conference.getCallCount() : 0;
  }

  @Override
  public Object getItem(int position) {
    return conference.getCall(position);
  }

  @Override
  public long getItemId(int position) {
    return 0;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    CallInfo call = conference.getCall(position);
    // Reaches the shared single-call renderer through owner.owner, so member rows look like
    // top-level call rows and use the same avatar cache.
    return this.owner.owner.sipRenderer.render(call, position, convertView, parent);
  }
}
