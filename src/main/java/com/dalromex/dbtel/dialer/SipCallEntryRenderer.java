/*
 * Renders a single call as a row with an avatar and a display name. A recycled row carries its
 * holder in the view tag, and the holder's widgets are looked up on the first bind and reused.
 * Each bind resets the avatar to the placeholder before asking the adapter's avatar cache. A
 * reused row therefore never keeps another call's picture, and a later list refresh picks up
 * images that have loaded.
 */
package com.dalromex.dbtel.dialer;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalromex.dbtel.R;
import com.dalromex.dbtel.VippieApplication;
import com.jalvatra.sip.CallInfo;

class SipCallEntryRenderer implements CallEntryRenderer {

  final ActiveCallsAdapter owner;

  public SipCallEntryRenderer(ActiveCallsAdapter owner) {
    this.owner = owner;
  }

  @Override
  public View render(CallInfo call, int pos, View convertView, ViewGroup parent) {
    View resultView;
    SipCallViewHolder holder;

    if (convertView == null) {
      resultView = owner.inflater.inflate(R.layout.new_calling_top_calls_sip_call_entry, null);
      holder = new SipCallViewHolder(this);
      resultView.setTag(holder);
    } else {
      resultView = convertView;
      holder = (SipCallViewHolder) convertView.getTag();
    }

    bindSipCall(call, resultView, holder);

    return resultView;
  }

  /** Binds given call to the view using given widget cache */
  private void bindSipCall(CallInfo call, View view, SipCallViewHolder cache) {
    bindAvatar(call, view, cache);
    bindUri(call, view, cache);
  }

  /** Binds call URI to the view */
  private void bindUri(CallInfo call, View view, SipCallViewHolder cache) {
    if (cache.uriText == null) {
      cache.uriText = (TextView) view.findViewById(R.id.call_uri);
    }

    String uri = call.getUri().getAddress();

    // A null address clears the text; otherwise a reused row would keep showing the previous
    // call's name.
    if (uri != null) {
      cache.uriText.setText(VippieApplication.getContactDisplayName(uri));
    } else {
      cache.uriText.setText("");
    }
  }

  /** Binds call avatar to the view */
  private void bindAvatar(CallInfo call, View view, SipCallViewHolder cache) {
    if (cache.avatar == null) {
      cache.avatar = (ImageView) view.findViewById(R.id.call_avatar);
    }


    String uri = call.getUri().getAddress();
    
    cache.avatar.setBackgroundDrawable(owner.context.getResources().getDrawable(R.drawable.avatar_bg_circle));
    cache.avatar.setImageResource(R.drawable.calling_unknown_image);

    // If the bitmap is not cached yet, the placeholder set above stays in place.
    Bitmap bitmap = owner.avatarCache.getBitmap(uri);

    if (bitmap != null) {
      cache.avatar.setImageBitmap(bitmap);
    }
  }
}
