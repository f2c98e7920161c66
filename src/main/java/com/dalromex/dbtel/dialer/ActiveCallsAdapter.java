/*
 * Supplies list rows for the calls other than the active one. setCalls stores the call array and
 * the active call, getCount and getItem skip the active call's slot, and getView picks a
 * conference or single-call renderer for each item. Both renderers read the inflater, context and
 * avatar cache kept here, and the avatar cache calls back into this adapter to refresh the list.
 */
package com.dalromex.dbtel.dialer;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dalromex.dbtel.contacts.AsyncImageLoader;
import com.jalvatra.sip.CallInfo;
import com.jalvatra.sip.SipClient;
import com.jalvatra.sip.SipEngine;

/** Adapter that contains all calls being held/having a conversation */
public class ActiveCallsAdapter extends BaseAdapter {

  AsyncImageLoader avatarLoader;
  private SipEngine callManager;
  final AvatarImageCache avatarCache = new AvatarImageCache(this);
  LayoutInflater inflater;

  private CallInfo[] calls;
  private CallInfo activeCall;
  private SipClient audioManager;
  private final CallEntryRenderer conferenceRenderer = new ConferenceEntryRenderer(this);
  final CallEntryRenderer sipRenderer = new SipCallEntryRenderer(this);
  Activity activity;
  Handler handler;
  Context context;

  public ActiveCallsAdapter(Context context, SipEngine callManager, SipClient audioManager,
    AsyncImageLoader avatarLoader, Activity activity, Handler handler) {
    inflater = LayoutInflater.from(context);
    this.callManager = callManager;
    this.audioManager = audioManager;
    this.avatarLoader = avatarLoader;
    this.activity = activity;
    this.handler = handler;
    this.context = context;
  }

  /**
   * Only stores the references, so callers must call notifyDataSetChanged afterwards. getCount
   * always drops one entry, so the active call should be an element of calls.
   */
  public void setCalls(CallInfo[] calls, CallInfo activeCall) {
    this.calls = calls;
    this.activeCall = activeCall;
  }

  @Override
  public int getCount() {
    // Example: three calls give two rows; a null or empty array gives zero.
    int length = calls != null ? calls.length : 0;

    // remove one, as we don't want to show top call again
    return (length != 0) ? length - 1 : 0;
  }

  @Override
  public Object getItem(int position) {
    // Skips the active call: positions at or after it move one slot on.
    for (int i = 0; i <= position; i++) {
      // Matches by reference. Example: with calls A, B, C and B active, position 0 returns A,
      // while position 1 finds B at index 1 and returns C.
      if (calls[i] == activeCall) {
        position += 1;
        break;
      }
    }

    return calls[position];
  }

  @Override
  public long getItemId(int position) {
    return 0;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    CallInfo call = (CallInfo) getItem(position);
    CallEntryRenderer renderer = selectRenderer(call);

    return renderer.render(call, position, convertView, parent);
  }

  /** Gets renderer that can be used for this call */
  private CallEntryRenderer selectRenderer(CallInfo call) {
    // The conference renderer casts the call to SipConference, so isConference must be true for
    // every call sent there.
    return (call.isConference()) ? conferenceRenderer : sipRenderer;
  }
}
