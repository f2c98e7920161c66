/*
 * Contract for building the row view of one call, reusing convertView when one is given.
 */
package com.dalromex.dbtel.dialer;

import android.view.View;
import android.view.ViewGroup;

import com.jalvatra.sip.CallInfo;

interface CallEntryRenderer {
  View render(CallInfo call, int position, View convertView, ViewGroup parent);
}
