/*
 * Spinner adapter over the countries_list string array that shows a flag for each entry. The flag
 * is loaded from assets at flags/<code>.png, where the code is the bracketed text of the entry in
 * lower case. The closed spinner binds only the flag, while drop-down rows bind the entry text and
 * the flag. The list is read once in the constructor, and a missing resource leaves it empty. Flag
 * loading errors are logged and leave the image cleared.
 */
package com.dalromex.dbtel.registration;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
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
import com.jalvatra.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CountrySpinnerAdapter implements SpinnerAdapter {

	/**
	 * Greedy matching captures the last [...] that has at least one character before it: for
	 * "Poland (+48) [PL]" group 1 is "PL", which becomes "flags/pl.png".
	 */
	private static final Pattern COUNTRY_PATTERN = Pattern.compile(".+\\[(.+)\\]");
	
	protected String[] countries;
	protected Context context;

	public CountrySpinnerAdapter(final Context context) {
		this.context = context;
		loadCountries(context);
	}
	
	private void loadCountries(final Context context) {
		try {
			this.countries = context.getResources().getStringArray(R.array.countries_list);
		} catch (Resources.NotFoundException e) {
			Logger.error("RegistrationActivity error loading country spiner entries: " + e);
			this.countries = new String[0];
		}
	}
	
	public int getCount() {
		return countries.length;
	}

	public Object getItem(int position) {
		return countries[position];
	}

	public long getItemId(int position) {
		return 0;
	}

	public int getItemViewType(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		return getClosedView(position, convertView, parent);
	}

	public int getViewTypeCount() {
		return 1;
	}

	public boolean hasStableIds() {
		return false;
	}

	public boolean isEmpty() {
		return getCount() == 0;
	}

	/**
	 * Observers are not kept, so this adapter never notifies anyone of data changes.
	 */
	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
	}

	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.registration_spinner_item, null);
		}

		String item = (String) getItem(position);
		((TextView)convertView.findViewById(R.id.label)).setText(item);
		bindFlag(convertView, item);

		return convertView;
	}

	protected View getClosedView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.registration_spinner_item_closed, null);
		}

		bindFlag(convertView, (String) getItem(position));

		return convertView;
	}

	private String extractCountryPrefix(final String text) {
		String result = null;
		try {
			final Matcher matcher = COUNTRY_PATTERN.matcher(text);
			if (matcher.find()) {
				result = matcher.group(1).toLowerCase();
			}
		} catch (Exception e) {
			Logger.error("RegistrationActivity error parsing country prefix: " + e);
		}
		return result;
	}

	private String flagAssetPath(final String prefix) {
		return String.format("flags/%s.png", prefix);
	}

	/**
	 * A null prefix, or any Throwable while loading, clears the image. This keeps a recycled
	 * convertView from showing the previous entry's flag.
	 */
	protected void bindFlag(final View view, final String item) {
		final String prefix = extractCountryPrefix(item);
		boolean isActive = false;
		final ImageView flagView = (ImageView) view.findViewById(R.id.flag);
		if (prefix != null) {
			try {
				final Bitmap bitmap = this.loadBitmap(flagAssetPath(prefix));
				flagView.setImageBitmap(bitmap);
				isActive = true;
			} catch (Throwable e) {
				Logger.error(String.format("RegistrationActivity error loading flag for prefix:%s e:%s", prefix, e));
			}
		}
		if (!isActive) {
			flagView.setImageBitmap(null);
		}
	}

	/**
	 * The stream is closed in finally whether decoding succeeds or throws, and any exception from
	 * close is ignored.
	 */
	private Bitmap loadBitmap(final String fileName) throws IOException {
		final AssetManager assets = this.context.getAssets();
		InputStream stream = null;
		try {
			stream = assets.open(fileName);
			return BitmapFactory.decodeStream(stream);
		} finally {
			try {
				stream.close();
			} catch (Exception ignore) {
			}
		}
	}
	
	/**
	 * Returns the text before the first " (": "Poland (+48) [PL]" gives "Poland". Non-null text
	 * must contain " (", or substring throws.
	 */
	protected final String trimCountryName(String text) {
		return text != null ? text.substring(0, text.indexOf(" (")) : text;
	}
}
