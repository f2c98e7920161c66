/*
 * Shows a panel with a title field and a delete button for one map marker. setMarker loads the
 * marker's title into the field, MarkerTitleWatcher writes each edit back to the marker, and
 * MarkerDeleteListener removes it. setMarker and focusTitle use views made in onCreateView, so
 * they must come after it. Showing the panel focuses the field and opens the keyboard, and hiding
 * it closes the keyboard.
 */
package com.dalromex.dbtel.features.geolocation;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;

import com.google.android.gms.maps.model.Marker;
import com.dalromex.dbtel.R;
import com.dalromex.dbtel.util.StringUtils;

public class EditMarkerTitleFragment extends Fragment
{
  Marker marker;
  Fragment self;
  private EditText titleEdit;
  private ImageButton deleteButton;

  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // The listeners reach this fragment through self, for example when the delete listener hides
    // the panel.
    self = this;
    View view = inflater.inflate(R.layout.map_edittitle_fragment, container, false);
    titleEdit = (EditText)view.findViewById(R.id.map_edittitle_edit);
    deleteButton = (ImageButton)view.findViewById(R.id.map_edittitle_delete);
    setupDeleteButton();
    watchTitle(titleEdit);
    return view;
  }

  private void setupDeleteButton()
  {
    deleteButton.setOnClickListener(new MarkerDeleteListener(this));
  }

  private void watchTitle(EditText editTitle)
  {
    editTitle.addTextChangedListener(new MarkerTitleWatcher(this));
  }

  final void refreshInfoWindow(Marker marker)
  {
    // Hiding and showing again redraws an open info window with the new title; a closed window
    // stays closed.
    if (marker.isInfoWindowShown())
    {
      marker.hideInfoWindow();
      marker.showInfoWindow();
    }
  }

  public void setMarker(Marker m)
  {
    this.marker = m;
    if (m != null)
    {
      // A null or empty marker title loads as an empty field.
      String title = StringUtils.isEmpty(m.getTitle()) ? "" : this.marker.getTitle();

      // The marker is assigned before this, so both calls also go through MarkerTitleWatcher,
      // which briefly sets the marker's title to empty and then back to the loaded text.
      titleEdit.setText("");
      titleEdit.append(title);
    }
  }

  public String getTitle() {
    return this.marker == null ? "" : this.marker.getTitle();
  }

  public void onHiddenChanged(boolean hidden)
  {
    super.onHiddenChanged(hidden);

    if (!hidden)
    {
      focusTitle();
    } else {
      InputMethodManager imm = (InputMethodManager)getActivity().getSystemService("input_method");
      imm.hideSoftInputFromWindow(this.titleEdit.getWindowToken(), 0);
    }
  }

  /**
   * Shows this panel on the map screen.
   */
  public void show()
  {
    ((MapActivity)getActivity()).setFragmentVisibility(this, 1);
  }

  public void focusTitle()
  {
    titleEdit.requestFocus();
    ((InputMethodManager)getActivity().getSystemService("input_method")).toggleSoftInput(2, 1);
  }
}
