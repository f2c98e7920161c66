/*
 * Renders a conference as a row that holds a nested list of its member calls. A recycled row keeps
 * its holder in the view tag. The nested list view and its adapter are therefore created once per
 * row, and later binds only hand in the new conference and refresh the list.
 */
package com.dalromex.dbtel.dialer;

import android.view.View;
import android.view.ViewGroup;

import com.dalromex.dbtel.R;
import com.jalvatra.sip.CallInfo;
import com.jalvatra.sip.SipConference;

class ConferenceEntryRenderer implements CallEntryRenderer {

  final ActiveCallsAdapter owner;

  ConferenceEntryRenderer(ActiveCallsAdapter owner) {
    this.owner = owner;
  }

  @Override
  public View render(CallInfo call, int pos, View convertView, ViewGroup parent) {
    View resultView;
    ConferenceViewHolder holder;

    if (convertView == null) {
      resultView = owner.inflater.inflate(R.layout.new_calling_top_calls_conference_call_entry,
        null);
      holder = new ConferenceViewHolder(this);
      resultView.setTag(holder);
    } else {
      resultView = convertView;
      holder = (ConferenceViewHolder) resultView.getTag();
    }

    // The cast holds because ActiveCallsAdapter sends only calls whose isConference is true to
    // this renderer.
    bindConference((SipConference) call, resultView, holder);

    return resultView;
  }

  /** Binds conference to the view using given widget cache */
  private void bindConference(SipConference conference, View view, ConferenceViewHolder cache) {
    if (cache.callList == null) {
      cache.callList = (com.dalromex.dbtel.widget.LinearListView) view.findViewById(R.id.
        conference_calls_list);
      cache.adapter = new ConferenceCallsAdapter(this);
      cache.callList.setAdapter(cache.adapter);
    }

    cache.adapter.setConference(conference);
    // Forces the nested list to redraw, since a recycled row may now show a different conference.
    cache.adapter.notifyDataSetChanged();
  }
}
