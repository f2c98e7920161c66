/*
 * Handles the title panel's delete button. When the panel has a marker, it removes that marker
 * from the map. Under MapActivity it also hides the panel and drops the marker from the
 * selections. It then clears the panel's marker, so later title edits change nothing.
 */
package com.dalromex.dbtel.features.geolocation;

import android.app.Activity;
import android.view.View;

class MarkerDeleteListener
  implements View.OnClickListener
{
  final EditMarkerTitleFragment fragment;
  Activity activity;

  MarkerDeleteListener(EditMarkerTitleFragment fragment)
  {
    this.fragment = fragment;
    this.activity = fragment.getActivity();
  }

  public void onClick(View v)
  {
    if (this.fragment.marker != null)
    {
      this.fragment.marker.remove();
      if ((this.activity instanceof MapActivity)) {
        MapActivity mapactivity = (MapActivity)this.activity;
        mapactivity.setFragmentVisibility(this.fragment.self, 0);
        mapactivity.removeMarker(this.fragment.marker);
      }
      this.fragment.marker = null;
    }
  }
}
