/*
 * Registers itself with the application context for one broadcast action and forwards each
 * Location it receives to the added LocationListener objects, in the order they were added. Each
 * receipt also posts STOP_UPDATES to its handler, whose callback removes the location manager's
 * updates for pendingIntent, so updates end after one fix. stop() posts the same message, empties
 * the listeners and cache, and unregisters the receiver. Static helpers turn markers into a JSON
 * array that ends with a zoom entry, wrap that array in a tagged base64 string, and parse such a
 * string back into markers and zoom.
 */
package com.dalromex.dbtel.features.geolocation;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.util.Base64;

import com.dalromex.dbtel.VippieApplication;
import com.jalvatra.util.Logger;

import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GeolocationReceiver extends BroadcastReceiver
{
	/**
	 * The registration filter matches only this action, so a broadcast must carry exactly this
	 * string for onReceive to run.
	 */
	private final String receiverAction = "com.dalromex.dbtel.geolocation.LocationReceived";
	PendingIntent pendingIntent;
	private Handler handler;
	LocationManager locationManager;
	private LinkedList listeners;
	private Criteria criteria;
	private CopyOnWriteArrayList locationCache;
	
	public GeolocationReceiver()
	{
		// Handler() binds to the constructing thread's Looper, so the receiver must be built on a
		// thread that has one, such as the main thread.
		this.handler = new Handler(new LocationTimeoutCallback(this));
		this.locationManager = (LocationManager)VippieApplication.getAppContext().getSystemService(Context.LOCATION_SERVICE);
		this.listeners = new LinkedList();
		this.criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		this.locationCache = new CopyOnWriteArrayList();
		// Because it registers itself here, each instance keeps receiving broadcasts until stop()
		// unregisters it.
		VippieApplication.getAppContext().registerReceiver(this, new IntentFilter(receiverAction));
	}
	
	@Override
	public void onReceive(Context context, Intent intent)
	{   
		// The location is read from the extra the location manager attaches to update intents.
		Location location = (Location)intent.getExtras().get(LocationManager.KEY_LOCATION_CHANGED);
		// Drops any queued message with what 0, which is also STOP_UPDATES, before posting a
		// single fresh stop.
		handler.removeMessages(0);
		handler.sendEmptyMessage(LocationTimeoutCallback.STOP_UPDATES);
		notifyListeners(location);
	}
	
	public void addListener(LocationListener listener)
	{
		if (listeners != null)
			listeners.add(listener);
	}
	
	public void removeListener(LocationListener listener)
	{
		if (listeners != null)
			listeners.remove(listener);
	}
	
	public void stop()
	{
		handler.sendEmptyMessage(LocationTimeoutCallback.STOP_UPDATES);
		listeners.clear();
		locationCache.clear();
		VippieApplication.getAppContext().unregisterReceiver(this);
	}
	
	private void notifyListeners(Location location)
	{
		Logger.debug("Geolocation onLocationReceived" + location.toString());
		if (listeners != null)
		{
			// Listeners run on the thread that delivers onReceive, one after another.
			for (LocationListener listener : (LinkedList<LocationListener>) listeners)
				listener.onLocationReceived(location);
		}
		if (locationCache != null)
		{
			;
		}
	}
	
	/**
	 * The output is the literal prefix ~[LOC J:' followed by the base64 of the array's UTF-8 text
	 * and a closing ']. NO_WRAP keeps the whole payload on one line.
	 */
	public static String encodeMarkers(JSONArray o) throws UnsupportedEncodingException
	{
		return "~[LOC J:'" +  Base64.encodeToString(o.toString().getBytes("UTF-8"), Base64.NO_WRAP) +  "']";
	}
	
	/**
	 * Returns a two-element array: index 0 is a LinkedList of GeoMarker and index 1 is the zoom as
	 * a boxed Float. Text without the prefix gives an empty list and a zoom of 0.
	 */
	public static Object[] decodeMarkers(String o) throws JSONException
	{
		LinkedList list = new LinkedList();
		float z = 0;
		
		if (o.startsWith("~[LOC J:'")) {
			// Removes the prefix and the last two characters, the closing ']. What remains is the
			// base64 payload.
			o = o.substring("~[LOC J:'".length(), o.length() - 2);
			
			o = new String(Base64.decode(o, Base64.DEFAULT));
			Logger.debug("xxxA Map is " + o);
			
			JSONArray jSONArray = new JSONArray(o);
			for(int i = 0; i < jSONArray.length(); i++) {
				JSONObject e = jSONArray.getJSONObject(i);
				// An entry with "z" sets the zoom instead of adding a marker. If there are several
				// such entries, the last one wins.
				if(e.has("z")) {
					z = (float) e.getDouble("z");
				}else {
					String d = "";
					// A missing "d" gives an empty title. "lo" and "la" are required, and
					// getDouble throws JSONException when either is absent.
					if(e.has("d")){
						d = e.getString("d");
					}
					list.add(new GeoMarker(e.getDouble("lo"), e.getDouble("la"), d));
				}
			}
			
		}
		
		return new Object[] { list, z };
	}
	
	/**
	 * Writes each marker as {"la","lo","d"} and then appends one {"z": zoom} object, the layout
	 * decodeMarkers reads. Returns null if any put fails.
	 */
	public static JSONArray toJsonArray(List markers, float zoom) {
		JSONObject jo = null;
		JSONArray ja = new JSONArray();
		try {
			Iterator i = markers.iterator();
			while (i.hasNext()) {
				GeoMarker marker = (GeoMarker) i.next();
				jo = new JSONObject();
				jo.put("la", marker.getLatitude());
				jo.put("lo", marker.getLongitude());
				jo.put("d", marker.getTitle());

				ja.put(jo);
			}
			
			jo = new JSONObject();
			jo.put("z", zoom);
			
			ja.put(jo);
		} catch (JSONException e) {
			Logger.error("Error when creatin JSONArray from location markers", e);
			return null;
		}
		
		Logger.debug("LocationMessage in JSON FORAMT = " + ja.toString());
		return ja;
	}
}
