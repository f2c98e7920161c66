/*
 * Renders a location message as a static map picture and opens a full map on tap. loadLocation
 * decodes the marker list and zoom from the message body and loads a map for the first marker into
 * the holder. It then installs a MapClickListener that carries all markers and the zoom. Saving
 * and opening the attachment do nothing for this type.
 */
package com.dalromex.dbtel.messages.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.dalromex.dbtel.R;
import com.dalromex.dbtel.features.geolocation.GeoMarker;
import com.dalromex.dbtel.features.geolocation.GeolocationReceiver;
import com.jalvatra.message.Message2;
import com.jalvatra.util.Logger;

import java.util.LinkedList;
import java.util.Locale;

import org.json.JSONException;

/**
 * Shows location on a small map tile.
 */
public class LocationMessage extends AttachmentItem {
    protected LocationMessage(Message2 m, MessageListParams params) {
    	super(m, params);
    }

    @Override
    public void configureLayout(MessageViewHolder holder) {
        holder.attachmentImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        holder.text.setVisibility(View.GONE);
        holder.attachmentContainer.setVisibility(View.VISIBLE);
        holder.attachmentImage.setImageResource(R.drawable.background_attachments);
        holder.attachmentDownload.setVisibility(View.GONE);
        holder.attachmentView.setVisibility(View.GONE);
        holder.messageContainer.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /**
     * There is nothing to download for a location. Taps go to the MapClickListener installed in
     * loadLocation.
     */
    @Override
    public void saveAttachment() {}

    @Override
    public void bindView(MessageViewHolder holder) {
    	this.loadLocation(holder);
    }

    @Override
    public void openAttachment() {}

    @Override
    public int getOffset() {
        return 0;
    }

    private void loadLocation(MessageViewHolder holder) {
    	holder.state = 3;
    	bindAttachmentType(holder, null);
        try {
            // decodeMarkers returns an array with the marker list in slot 0 and the zoom in slot
            // 1. Only JSONException is caught, so an empty list makes getFirst throw
            // NoSuchElementException out of this method.
            Object[] locationData = GeolocationReceiver.decodeMarkers(getBody());
            float zoom = Float.parseFloat(locationData[1].toString());
            @SuppressWarnings("unchecked")
			LinkedList<GeoMarker> markers = (LinkedList<GeoMarker>) locationData[0];
            GeoMarker marker = markers.getFirst();

            // Only the first marker is drawn on the 300 by 300 picture. The decoded zoom goes to
            // the click listener, not into the URL.
            loadImage(holder, buildMapUrl(marker.getLatitude(), marker.getLongitude(), (int)marker.getAltitude(), 300, 300), false);
            holder.messageContainer.setOnClickListener(new MapClickListener(this, markers, zoom));

        } catch (JSONException exception) {
            Logger.error("Catched Error when parsing Location JSON", exception);
            Toast.makeText(
                adapterParams.context, adapterParams.context.getString(R.string.location_error_while_parsing_data),
                Toast.LENGTH_LONG
            ).show();
        }
    }


    private String buildMapUrl(double locationLatitude, double locationLongitude, int altitude, int width, int height) {
    	// Locale.US keeps a decimal point in each %f whatever the device locale: latitude 52.5
    	// becomes 52.500000, not 52,500000. %% emits a literal %, so the marker separator reaches
    	// the URL as %7C. Zoom is fixed at 14 and scale at 2.
    	String result = String.format(
    		Locale.US,
    		"http://maps.googleapis.com/maps/api/staticmap?center=%f,%f&zoom=%d&size=%dx%d&scale=%d&markers=color:blue%%7C%f,%f&sensor=true&visual_refresh=true",
    		locationLatitude,
    		locationLongitude,
    		14,
    		width,
        	height,
        	2,
    		locationLatitude, locationLongitude
    	);
    	
        Logger.debug("MessagesListAdapter: provideMapURL: result: "+result);
        return result;
    }

}
