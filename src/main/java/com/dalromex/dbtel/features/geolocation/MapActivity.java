/*
 * Runs the map screen: after a Play services check it wires up a map, an address search box with
 * suggestions, a my-location button, a go button and the title-edit panel. Intent extras choose
 * the mode: with marker editing on, taps, long taps, camera moves and marker and info-window
 * clicks are handled, and the first location fix centres the camera. Markers passed in are drawn
 * purple, and the camera can zoom to the first of them. A tap clears the map and places one orange
 * marker, whose address MarkerAddressTask looks up. markerSelections records which markers have an
 * open info window, and the listeners are removed in onPause and set again in onResume.
 */
package com.dalromex.dbtel.features.geolocation;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.dalromex.dbtel.R;
import com.dalromex.dbtel.TrackedActivity;
import com.dalromex.dbtel.VippieApplication;
import com.dalromex.dbtel.util.StringUtils;
import com.dalromex.dbtel.widget.AutoAlphaImageButton;
import com.jalvatra.util.Logger;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class MapActivity extends TrackedActivity
  implements GoogleMap.OnMapClickListener, GoogleMap.OnMyLocationChangeListener, LocationListener
{
  protected String selectedTitle;
  /**
   * Set from the "intent_markers" extra; only when true are the map's tap, long-tap, camera,
   * info-window and marker-click listeners registered.
   */
  boolean showMarkers = false;
  private Fragment mapFragment;
  private FragmentManager fragmentManager;
  EditMarkerTitleFragment editTitleFragment;
  /**
   * Holds the markers passed in the intent, in list order; stays null until addReceivedMarkers
   * creates it.
   */
  private LinkedList markers;
  /**
   * Maps a marker to true while this activity keeps its info window open; hideAllInfoWindows
   * resets the flags and addNewMarker refills the map with the one new marker.
   */
  MarkerVisibilityMap markerSelections;
  private GeolocationReceiver markerManager;
  AutoCompleteTextView searchText;
  AddressAdapter searchAdapter;
  Handler handler = new Handler(new MapHandlerCallback(this));
  GoogleMap googleMap;
  private ImageButton myLocationButton;
  private ImageButton searchButton;
  AutoAlphaImageButton goButton;
  boolean locating = false;
  private Context self;

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.map_activity);
    this.self = this;
    initViews();
  }

  protected void onResume()
  {
    super.onResume();
    // googleMap is null when the Play services check failed and nothing was set up. On the first
    // start initViews has already registered, so the listeners are removed before being added
    // again.
    if (this.googleMap != null)
    {
      unregisterListeners();
      registerListeners();
    }
  }

  private void initViews()
  {
    // When Play services are unavailable, the views, map and listeners stay unset and only the
    // error dialog shows.
    if (checkPlayServices())
    {
      setupMap();
      this.searchButton = (ImageButton)findViewById(R.id.map_acitivty_search_btn);
      this.myLocationButton = (ImageButton)findViewById(R.id.map_activity_mymapLocationButton);
      this.searchText = ((AutoCompleteTextView)findViewById(R.id.map_activity_autocomplete_tv));
      this.searchAdapter = new AddressAdapter(this, this, R.layout.map_auto_complete_row);
      this.searchText.setAdapter(this.searchAdapter);
      // Address suggestions start after six typed characters.
      this.searchText.setThreshold(6);
      this.goButton = ((AutoAlphaImageButton)findViewById(R.id.map_goButton));
      this.goButton.setEnabled(false);
      hideKeyboard();
      setListeners();
      // Needs googleMap and goButton, so it runs after setupMap and the button lookups.
      handleIntentExtras();
      registerListeners();
    }
  }

  final void hideKeyboard()
  {
    InputMethodManager imm = (InputMethodManager)getSystemService("input_method");
    imm.hideSoftInputFromWindow(this.searchText.getWindowToken(), 0);
  }

  private void handleIntentExtras()
  {
    Bundle intentExtras = getIntent().getExtras();
    // The activity must be started with extras, since the bundle is read without a null check.
    this.showMarkers = getIntent().getExtras().getBoolean("intent_markers", false);
    if (!this.showMarkers)
    {
      this.goButton.setVisibility(8);
    } else {
      // In editing mode the first location fix reaches onMyLocationChange, which moves the camera
      // there.
      this.googleMap.setOnMyLocationChangeListener(this);
      this.googleMap.setMyLocationEnabled(true);
    }

    if (intentExtras.containsKey("intent_received_markers"))
    {
      List receivedMarkers = (List)intentExtras.get("intent_received_markers");
      addReceivedMarkers(receivedMarkers);
      if (intentExtras.containsKey("intent_zoom"))
      {
        float zoom = intentExtras.getFloat("intent_zoom");
        // Zooming needs at least one received marker, since the camera centres on the first one.
        Marker firstMarker = (Marker)this.markers.get(0);
        this.googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(firstMarker.getPosition(), zoom));
      }
    }
  }

  private void addReceivedMarkers(List receivedMarkers)
  {
    for (GeoMarker aM : (List<GeoMarker>)receivedMarkers)
    {
      // An empty title becomes a single space, so each received marker still gets a title.
      String title = StringUtils.isEmpty(aM.getTitle().toString()) ? " " : aM.getTitle().toString();
      Marker newMapMarker = this.googleMap.addMarker(new MarkerOptions().title(title).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_marker_purple)).position(aM.toLatLng()));

      // Starts the address lookup for the new marker.
      refreshInfoWindow(newMapMarker);

      if (this.markers == null) {
        this.markers = new LinkedList();
      }
      this.markers.add(newMapMarker);
    }
  }

  private void setListeners()
  {
    this.searchButton.setOnClickListener(new SearchButtonListener(this));
    this.myLocationButton.setOnClickListener(new MyLocationButtonListener(this));
    this.searchText.setOnItemClickListener(new SearchResultClickListener(this));
    this.searchText.addTextChangedListener(new SearchTextWatcher(this));
    this.googleMap.setInfoWindowAdapter(new MarkerInfoWindowAdapter(this));
    this.goButton.setOnClickListener(new DoneButtonListener(this));
  }

  private void setupMap()
  {
    this.markerSelections = new MarkerVisibilityMap(this);
    this.fragmentManager = getSupportFragmentManager();
    this.markerManager = VippieApplication.getFeatures().getGeolocation();
    // The title panel comes from the layout and is shown at start.
    this.editTitleFragment = ((EditMarkerTitleFragment)this.fragmentManager.findFragmentById(R.id.map_editTitle));
    FragmentTransaction ft = this.fragmentManager.beginTransaction();
    ft.show(this.editTitleFragment);
    ft.commit();
    this.mapFragment = this.fragmentManager.findFragmentById(R.id.map);
    this.googleMap = ((SupportMapFragment)this.mapFragment).getMap();
    // The map's own location button is turned off, and myLocationButton takes its place.
    this.googleMap.getUiSettings().setMyLocationButtonEnabled(false);
  }

  private boolean checkPlayServices() {
    int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this.self);
    // Any status other than 0 is logged and answered with the library's error dialog, and setup
    // stops because false is returned.
    if (status != 0) {
      Logger.error("Is google play services available: " + status);

      Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(status, this, 1, new CancelListener(this));

      errorDialog.show();
      return false;
    }

    return true;
  }

  void refreshInfoWindow(Marker marker)
  {
    // Each call runs a fresh MarkerAddressTask for one marker; the lookup and its result handling
    // stay in that task.
    MarkerAddressTask markerAddressTask = new MarkerAddressTask(this);
    markerAddressTask.setMarker(marker);
    markerAddressTask.execute(new Void[0]);
  }

  private void registerListeners()
  {
    // The geolocation listener is added in both modes, but the map input listeners only in editing
    // mode.
    this.markerManager.addListener(this);
    if (this.showMarkers)
    {
      this.googleMap.setOnMapLongClickListener(new MapLongClickListener(this));
      this.googleMap.setOnMyLocationChangeListener(this);
      this.googleMap.setOnMapClickListener(this);
      this.googleMap.setOnCameraChangeListener(new CameraChangeListener(this));
      this.googleMap.setOnInfoWindowClickListener(new InfoWindowClickListener(this));
      this.googleMap.setOnMarkerClickListener(new MarkerClickListener(this));
    }
  }

  protected void onPause() {
    super.onPause();
    // Removed here and registered again in onResume.
    unregisterListeners();
  }

  // Moves the point up on screen by the edit-mode top margin.
  LatLng adjustForMarker(LatLng point)
  {
    // Uses the current camera's projection. For example, pixel (200, 500) with a margin of 120
    // becomes (200, 380), a position north of the given point.
    Projection projection = this.googleMap.getProjection();
    Point screenPoint = projection.toScreenLocation(point);

    int top = getResources().getDimensionPixelSize(R.dimen.map_top_margin_for_marker_in_edit_mode);

    screenPoint.y -= top;
    LatLng cameraPoint = projection.fromScreenLocation(screenPoint);
    return cameraPoint;
  }

  private void unregisterListeners()
  {
    // These checks let onPause run after a failed Play services check, when the manager and map
    // were never set.
    if (this.markerManager != null) {
      this.markerManager.removeListener(this);
    }
    if (this.googleMap != null)
    {
      this.googleMap.setOnMapLongClickListener(null);
      this.googleMap.setOnMyLocationChangeListener(null);
      this.googleMap.setOnMapClickListener(null);
      this.googleMap.setOnInfoWindowClickListener(null);
    }
  }

  public void setFragmentVisibility(Fragment fragment, int visibility) {
    FragmentTransaction ft = this.fragmentManager.beginTransaction();
    // Each call commits a transaction with these animations, even when nothing changes.
    ft.setCustomAnimations(17432576, 17432577);
    // 1 shows a hidden fragment, 0 hides a visible one and 2 toggles it; any other value commits
    // an empty transaction.
    switch (visibility)
    {
    case 1:
      if (fragment.isHidden()) {
        ft.show(fragment);
      }
      break;
    case 0:
      if (!fragment.isHidden()) {
        ft.hide(fragment);
      }
      break;
    case 2:
      if (fragment.isHidden()) {
        ft.show(fragment);
      } else {
        ft.hide(fragment);
      }
      break;
    }
    ft.commit();
  }

  /**
   * Only logs the reported location.
   */
  public void onLocationReceived(Location location) {
    Logger.debug("xxxA Your location is=" + location.toString());
  }

  public void onMapClick(LatLng latLng) {
    // A tap closes open info windows and then places a new marker at the tapped point.
    hideAllInfoWindows(latLng);
  }

  void hideAllInfoWindows(LatLng latLng) {
    Iterator markers = this.markerSelections.keySet().iterator();

    while (markers.hasNext()) {
      Marker marker = (Marker)markers.next();
      // Only markers flagged true are reset to false and have their window hidden.
      if (((Boolean)this.markerSelections.get(marker)).booleanValue()) {
        this.markerSelections.put(marker, Boolean.valueOf(false));
        marker.hideInfoWindow();
      }
    }
    addNewMarker(latLng);
  }

  Marker addNewMarker(LatLng latLng)
  {
    // The title is read before clear, which removes the old marker from the map, so the typed
    // title carries over to the new one.
    String tempTitle = this.editTitleFragment.getTitle();
    // Clearing removes every marker, received ones included; selections are emptied to match, so
    // the map then holds only the new marker, flagged as open.
    this.googleMap.clear();
    this.markerSelections.clear();
    Marker newMarker = addMarkerAt(latLng);
    newMarker.setTitle(tempTitle);
    this.markerSelections.put(newMarker, Boolean.valueOf(true));
    Logger.info("xxxM addNewMarker Marker window = " + newMarker.isInfoWindowShown());
    hideKeyboard();
    return newMarker;
  }

  Marker addMarkerAt(LatLng point)
  {
    // Placed markers are orange, received ones purple.
    Marker marker = this.googleMap.addMarker(new MarkerOptions().position(point).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_marker_orange)));

    refreshInfoWindow(marker);
    marker.showInfoWindow();
    return marker;
  }

  final String getAddressFromLocation(LatLng point)
  {
    try
    {
      Geocoder geocoder = new Geocoder(this.self);

      // Geocoder queries synchronously and blocks the calling thread; only the first match is
      // used.
      List addresses = geocoder.getFromLocation(point.latitude, point.longitude, 1);
      if (addresses.size() > 0) {
        Address address = (Address)addresses.get(0);

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < address.getMaxAddressLineIndex(); i++) {
          sb.append(address.getAddressLine(i) + ", ");
        }
        sb.append(address.getAddressLine(address.getMaxAddressLineIndex()));
        return sb.toString();
      }
    } catch (IOException ex) {
      Logger.info("Error in taking address from location", ex);
    }
    // No match or a failed lookup yields an empty string.
    return "";
  }

  public void onMyLocationChange(Location location)
  {
    Logger.debug("xxxMap LocationChanged!");
    LatLng centerPoint = new LatLng(location.getLatitude(), location.getLongitude());

    // Animates to the fix at zoom 17 over 2000 ms; MarkerCameraCallback receives the same centre
    // point.
    this.googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(centerPoint, 17.0F), 2000, new MarkerCameraCallback(this, centerPoint));

    // Removing the listener makes only the first fix move the camera, until registerListeners sets
    // it again on resume.
    this.googleMap.setOnMyLocationChangeListener(null);
  }

  void toggleInfoWindow(Marker m) {
    // Hiding and showing again redraws an open info window; a closed one is left as is.
    if (m.isInfoWindowShown()) {
      m.hideInfoWindow();
      m.showInfoWindow();
    }
  }

  public void removeMarker(Marker marker) {
    this.markerSelections.remove(marker);
    // Clearing the map removes every marker, not only this one.
    this.googleMap.clear();
  }
}
