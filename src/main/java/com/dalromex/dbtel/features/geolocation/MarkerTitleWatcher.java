/*
 * Copies each change of the title field into the panel's marker as its title and redraws the
 * marker's info window when it is open; without a marker, edits are ignored.
 */
package com.dalromex.dbtel.features.geolocation;

import android.text.Editable;
import android.text.TextWatcher;

class MarkerTitleWatcher
  implements TextWatcher
{
  final EditMarkerTitleFragment fragment;

  MarkerTitleWatcher(EditMarkerTitleFragment fragment)
  {
    this.fragment = fragment;
  }

  public void afterTextChanged(Editable s)
  {
  }

  public void beforeTextChanged(CharSequence s, int start, int count, int after)
  {
  }

  public void onTextChanged(CharSequence s, int start, int before, int count)
  {
    if (this.fragment.marker != null) {
      this.fragment.marker.setTitle(s.toString());
      if (this.fragment.marker.isInfoWindowShown())
        this.fragment.refreshInfoWindow(this.fragment.marker);
    }
  }
}
