/*
 * Spinner adapter over a map from country key to offers. It copies the map into its own TreeMap
 * and takes the sorted keys once as its item list. Each row shows the name from CountryLookup and
 * a flag bitmap read from the app assets. Closed and drop-down rows use different layouts but
 * share bindView, so both layouts must contain the text view and the flag view.
 */
package com.dalromex.dbtel.features.did;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.dalromex.dbtel.R;
import com.dalromex.dbtel.util.CountryLookup;
import com.jalvatra.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.TreeMap;

public class CountrySpinnerAdapter implements SpinnerAdapter {

    protected Context context;
    protected String[] countryNames;
    /**
     * Sorted copy filled in the constructor. getCountries returns this instance itself, and later
     * changes to it do not update countryNames.
     */
    protected TreeMap countries = new TreeMap();

    public CountrySpinnerAdapter(Context context, TreeMap countries) {
        this.countries.putAll( countries );
        // Keys are copied once here, so each position keeps its key for the adapter's whole life.
        // With an empty map, getCount is 0.
        this.countryNames = new String[this.countries.size()];
        this.countries.keySet().toArray(this.countryNames);
        this.context = context;
    }

    public TreeMap getCountries() {
        return this.countries;
    }

    /**
     * Observers are ignored, so the adapter never reports data changes; showing a different list
     * needs a new adapter.
     */
    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
    }

    @Override
    public int getCount() {
        return countryNames == null ? 0
                : countryNames.length;
    }

    @Override
    public Object getItem(int i) {
        return countryNames[i];
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, which fits with hasStableIds returning false.
        return 0;
    }

    @Override
    public int getItemViewType(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        return createView(position, view, viewGroup);
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getDropDownView(int position, View mView, ViewGroup parent) {
        View view = mView;
        // Reuses a recycled row when the spinner passes one in, and inflates the drop-down layout
        // only when it does not.
        if ( view == null ) {
            LayoutInflater inflater =
                    LayoutInflater.from(context);
            view = inflater.inflate(R.layout.did_spiner_droped, null);
        }
        bindView(position, view);
        return view;
    }

    @Override
    public boolean isEmpty() {
        return getCount() == 0;
    }

    protected View createView( int position,
                               View mView,
                               ViewGroup parent
    ) {
        View view = mView;
        if ( view == null ) {
            LayoutInflater inflater =
                    LayoutInflater.from( context );
            view = inflater.inflate(
                    R.layout.did_spiner_closed, null );
        }
        bindView( position, view );
        return view;
    }

    private void bindView(
            int position, View view )
    {

        // The text stays empty when the item is null, and in that case no flag is bound.
        String countryName = "";
        CountryLookup cl
                = new CountryLookup( context );

        String prefix = (String)getItem( position );
        if ( prefix != null ) {
           countryName = cl.findCountryName( prefix );
           bindFlag( view, prefix );
        }

        ((TextView)
                view.findViewById(R.id.did_spiner_text))
                .setText( countryName );
    }


    private String flagPath(String prefix) {
        // For example, prefix "us" becomes "flags/us.png", a path inside the assets folder.
        return String.format("flags/%s.png", prefix);
    }

    protected void bindFlag( View view, String prefix ) {
        ImageView iv = (ImageView)
                view.findViewById( R.id.flag );
        iv.setVisibility( View.VISIBLE );
        boolean imageSet = false;
        if ( prefix != null ) {
            try {
                // Lowercased first, so a key "US" loads flags/us.png.
                prefix = prefix.toLowerCase();
                iv.setImageBitmap(
                        loadAssetBitmap(flagPath(prefix)));
                imageSet = true;
            } catch ( Throwable e ) {
                Logger.d( String.format(
                        "RegistrationActivity" +
                        " error loading flag" +
                        " for prefix:%s e:%s",
                        prefix, e ) );
            }
        }
        // Clearing the bitmap keeps a recycled row from still showing the flag of the row it was
        // used for before.
        if ( !imageSet ) {
            iv.setImageBitmap( null );
        }
    }

    private Bitmap loadAssetBitmap ( String fileName ) throws IOException {
        AssetManager am = context.getAssets();
        InputStream is = null;
        Bitmap resultBm;
        try {
            is = am.open(fileName);
            // decodeStream returns null for data it cannot decode, and that null is set on the
            // ImageView, which then shows nothing.
            resultBm = BitmapFactory.decodeStream(is);
            return resultBm;
        } finally {
            // Errors while closing are swallowed, so they never replace the decoded result or the
            // exception already in flight.
            try {
                is.close();
            } catch ( Exception e ) {}
        }
    }

}
