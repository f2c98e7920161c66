/*
 * Adapter that lists area offers in a spinner: getView and getDropDownView share bindView and
 * differ only in the layout inflated, one for the closed spinner and one for its open list.
 */
package com.dalromex.dbtel.features.did;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalromex.dbtel.R;

import java.util.ArrayList;

/**
 * Spinner adapter over the AreaOffer list of one offer, showing each area's name.
 */
public class AreaAdapter extends BaseAdapter {

	private Context context;
	/**
	 * A copy of the list passed in, so later changes to the caller's list do not show; a null list
	 * gives an empty adapter.
	 */
	private ArrayList areas = new ArrayList();

	public AreaAdapter(Context context, ArrayList areas) {
		super();
		this.context = context;
		if (areas != null) {
			this.areas.addAll(areas);
		}
	}

	@Override
	public int getCount() {
		return areas.size();
	}

	@Override
	public Object getItem(int position) {
		return areas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return bindView(position, convertView, R.layout.did_spiner_closed);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return bindView(position, convertView, R.layout.did_spiner_droped);
	}

	private View bindView(int position, View view, int layoutId) {
		if (view == null) {
			// A recycled view is reused as is; only a missing one is inflated, with no parent.
			view = LayoutInflater.from(context).inflate(layoutId, null);
		}
		// Every element must be an AreaOffer, or the cast throws.
		AreaOffer area = (AreaOffer) getItem(position);
		((TextView) view.findViewById(R.id.did_spiner_text)).setText(area.areaName);
		return view;
	}
}
