/*
 * Feeds the owned numbers to a list view, one row per number. Each row shows the number with a
 * plus prefix, a status label, a formatted date and an optional remove control. Edit mode is a
 * single flag toggled through setEditable. While it is on, each row's control sends its number to
 * the NumberActionListener given at construction.
 */
package com.dalromex.dbtel.features.did;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalromex.dbtel.R;
import com.dalromex.dbtel.util.DateFormatter2;
import com.dalromex.dbtel.util.StringUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

public class DidNumbersAdapter extends BaseAdapter {
	/**
	 * The adapter keeps its own list, so adding to or removing from the list passed in does not
	 * reach the adapter.
	 */
	private ArrayList numbers = new ArrayList();
	private Context context;
	NumberActionListener listener;
	private boolean editable = false;

	public DidNumbersAdapter(Context context, ArrayList numbers, NumberActionListener numberSelectedListener) {
		super();
		this.context = context;
		this.listener = numberSelectedListener;
		this.numbers.addAll(numbers);
	}

	@Override
	public int getCount() {
		return numbers.size();
	}

	@Override
	public Object getItem(int position) {
		return numbers.get(position);
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View row, ViewGroup arg2) {
		// Rows are reused when the list passes one back, so every field below is set on each call
		// and never left over from a previous number.
		if (row == null) {
			row = LayoutInflater.from(context).inflate(R.layout.did_numbers_list_row, null);
		}
		ImageView editView = (ImageView) row.findViewById(R.id.row_edit);
		TextView textView = (TextView) row.findViewById(R.id.row_text);
		TextView dateTextView = (TextView) row.findViewById(R.id.row_date);
		TextView descriptionTextView = (TextView) row.findViewById(R.id.row_description);
		
		DidNumber number = (DidNumber) getItem(position);
		textView.setText(formatNumber(number.number));
		setDescription(descriptionTextView, number.kind);
		bindEditControls(editView, number);
		setDateText(dateTextView, number);
		
		return row;
	}

	/**
	 * Example: "123" becomes "+123"; "+123" and an empty string come back unchanged.
	 */
	private String formatNumber(String number) {
		if(!StringUtils.isEmpty(number) && number.charAt(0) != '+') {
			number = "+" + number;
		}
		return number;
	}

	/**
	 * Cleared first because a reused row may still show an earlier label. Kinds other than "a" and
	 * "c" leave it blank.
	 */
	private void setDescription(TextView descriptionTV, String kind) {
		descriptionTV.setText("");;
		if("a".equals(kind)) {
			descriptionTV.setText(R.string.did_next_payment);
		} else if("c".equals(kind)) {
			descriptionTV.setText(R.string.did_expires);
		}		
	}

	/**
	 * The stored date must be yyyy-MM-dd. A date that fails to parse shows blank, as does an empty
	 * one.
	 */
	private void setDateText(TextView dateView, DidNumber number) {
		String dateStr = number.date;
		if(!StringUtils.isEmpty(dateStr)) {
			try {
				Date date = DateFormatter2.parseDateWithPattern(dateStr, "yyyy-MM-dd");
				dateStr = DateFormatter2.formatDate(context, date);
				dateView.setText(dateStr);
			} catch (ParseException e) {
				dateView.setText("");
				e.printStackTrace();
			}
		} else {
			dateView.setText("");
		}
	}

	private void bindEditControls(ImageView editView, DidNumber number) {
		setEditVisibility(editView);
		setEditClick(editView, number);
	}

	private void setEditVisibility(ImageView editView) {
		if(isEditable()) {
			editView.setVisibility(View.VISIBLE);
		} else {
			editView.setVisibility(View.GONE);
		}		
	}

	/**
	 * The listener is attached only in edit mode. Outside edit mode the control is GONE, so an old
	 * listener left on a reused row cannot be clicked.
	 */
	private void setEditClick(ImageView editView, DidNumber number) {
		if(isEditable()) {
			editView.setOnClickListener(new RemoveClickListener(this, number));
		}
	}

	/**
	 * notifyDataSetChanged makes the list redraw every row with the new visibility.
	 */
	public void setEditable(boolean editable) {
		this.editable = editable;
		notifyDataSetChanged();
	}

	public boolean isEditable() {
		return editable;
	}

}
