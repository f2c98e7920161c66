/*
 * Adapts a list of FoundUser results to rows of an avatar and two text lines, with the row layout
 * chosen by the mode given at construction. setResults keeps the caller's list itself, so
 * clearResults empties that same list object. Rows are recycled through RowViewHolder tags. Each
 * bind fills the detail line by falling back from full name to phone, email, then country. The
 * avatar comes from a thumbnail file when the user reports one, otherwise from a default drawable.
 */
package com.dalromex.dbtel.features.search;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalromex.dbtel.R;
import com.dalromex.dbtel.util.StringUtils;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

public class SearchListAdapter extends BaseAdapter {

	/**
	 * Mode 1 binds username rows, 2 phone rows, and 3 or any other value name rows.
	 */
	private int mode;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Null until setResults is called. getCount treats null as zero rows, but getItem and getView
	 * assume the list is set.
	 */
	private ArrayList results;

	public SearchListAdapter(Context context, int mode) {
		this.mode = mode;
		inflater = LayoutInflater.from(context);
		this.context = context;
	}

	public void setResults(ArrayList results) {
		this.results = results;
	}

	@Override
	public int getCount() {
		int count = 0;
		if (results != null)
			count = results.size();
		return count;
	}

	@Override
	public Object getItem(int position) {
		return results.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	/**
	 * Does nothing before results are set. Otherwise it empties the list given to setResults and
	 * redraws.
	 */
	public void clearResults() {
		if (results != null) {
			results.clear();
			this.notifyDataSetChanged();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		RowViewHolder holder;

		// check if we should create a new row or use the existing one 
		if (convertView == null) {
			// Inflated without a parent, so the row's root layout parameters are not resolved
			// against the list.
			convertView = inflater.inflate(R.layout.search_list_row, null);
			holder = new RowViewHolder();

			holder.avatar = (ImageView) convertView.findViewById(R.id.search_row_avatar);
			holder.firstLine = (TextView) convertView.findViewById(R.id.search_first_row);
			holder.secondLine = (TextView) convertView.findViewById(R.id.search_second_row);

			// The tag lets recycled rows skip the findViewById lookups.
			convertView.setTag(holder);
		}
		else {
			// get holder back...much faster than inflate
			holder = (RowViewHolder) convertView.getTag();			
		}

		FoundUser user = (FoundUser) results.get(position);
		switch (mode) {
		case 1:
			convertView = bindLabelRow((FoundUser) results.get(position), convertView, holder);
			break;
		case 2:
			convertView = bindTitleRow(user, convertView, holder);
			break;

		case 3:
			convertView = bindNameRow(user, convertView, holder);
			break;

		default:
			convertView = bindNameRow(user, convertView, holder);
		}
		return convertView;
	}

	/**
	 * Binds a user to a row showing the full name on the first line.
	 */
	private View bindNameRow(FoundUser user, View row, RowViewHolder holder) {

		// The email written here is overwritten below by phone, email or country whenever the name
		// is blank.
		holder.secondLine.setText(user.getEmail());

		// First and last name are joined with a space, so the result is blank only when both parts
		// are empty or whitespace, e.g. "" and "" give " ".
		String displayName = user.getFirstName() + " " + user.getLastName();

		// Fallback order for the detail line is full name, then phone, then email, then country,
		// even if the country is empty.
		if(!StringUtils.isBlank(displayName)) {
			holder.firstLine.setText(displayName);
			holder.firstLine.setVisibility(View.VISIBLE);
		}
		else if(!StringUtils.isEmpty(user.getPhone())) {
			holder.secondLine.setText(user.getPhone());
			holder.secondLine.setVisibility(View.VISIBLE);
		}
		else if(!StringUtils.isEmpty(user.getEmail())) {
			holder.secondLine.setText(user.getEmail());
			holder.secondLine.setVisibility(View.VISIBLE);
		}
		else {
			holder.secondLine.setText(user.getCountry());
			holder.secondLine.setVisibility(View.VISIBLE);
		}

		// isFileExists chooses between the thumbnail file keyed by user id and the default icon.
		if (user.isFileExists()) {
			setAvatar(String.valueOf(user.getId()), holder.avatar);
		}
		else {
			setDefaultAvatar(holder.avatar);
		}

		return row;
	}

	/**
	 * Binds a user to a row showing the phone number on the first line.
	 */
	private View bindTitleRow(FoundUser user, View row, RowViewHolder holder) {

		// The phone fills the first line. When the name is blank, the phone shows again on the
		// second line.
		holder.firstLine.setText(user.getPhone());

		String displayName = user.getFirstName() + " " +user.getLastName();

		if(!StringUtils.isBlank(displayName)) {
			holder.secondLine.setText(displayName);
			holder.secondLine.setVisibility(View.VISIBLE);
		}
		else if(!StringUtils.isEmpty(user.getPhone())) {
			holder.secondLine.setText(user.getPhone());
			holder.secondLine.setVisibility(View.VISIBLE);
		}
		else if(!StringUtils.isEmpty(user.getEmail())) {
			holder.secondLine.setText(user.getEmail());
			holder.secondLine.setVisibility(View.VISIBLE);
		}
		else {
			holder.secondLine.setText(user.getCountry());
			holder.secondLine.setVisibility(View.VISIBLE);
		}

		if (user.isFileExists()) {
			setAvatar(String.valueOf(user.getId()), holder.avatar);
		}
		else {
			setDefaultAvatar(holder.avatar);
		}

		return row;
	}

	/**
	 * Binds a user to a row showing the username on the first line.
	 */
	private View bindLabelRow(FoundUser user, View row, RowViewHolder holder) {

		// Only this binder sets the first line visible unconditionally.
		holder.firstLine.setText(user.getUsername());
		holder.firstLine.setVisibility(View.VISIBLE);

		String displayName = user.getFirstName() + " " + user.getLastName();

		if(!StringUtils.isBlank(displayName)) {
			holder.secondLine.setText(displayName);
			holder.secondLine.setVisibility(View.VISIBLE);
		}
		else if(!StringUtils.isEmpty(user.getPhone())) {
			holder.secondLine.setText(user.getPhone());
			holder.secondLine.setVisibility(View.VISIBLE);
		}
		else if(!StringUtils.isEmpty(user.getEmail())) {
			holder.secondLine.setText(user.getEmail());
			holder.secondLine.setVisibility(View.VISIBLE);
		}
		else {
			holder.secondLine.setText(user.getCountry());
			holder.secondLine.setVisibility(View.VISIBLE);
		}

		if (user.isFileExists()) {
			setAvatar(String.valueOf(user.getId()), holder.avatar);
		}
		else {
			setDefaultAvatar(holder.avatar);
		}

		return row;
	}

	private void setAvatar(String userId, ImageView view) {

		if(!StringUtils.isEmpty(userId)) {
			loadAvatarFile(userId, view);
		}
	}

	private void loadAvatarFile(String userId, ImageView avatarView) {
		try {
			// Thumbnails are read from a fixed external-storage path named after the id, e.g. id
			// 42 reads 42_thumbnail.jpg.
			String file = "/sdcard/DbTel/avatars/temp/" + userId + "_thumbnail.jpg";

			BufferedInputStream buf = new BufferedInputStream(new FileInputStream(file));
			Bitmap bitMap = null;
			if (buf != null) {
				try {
					bitMap = BitmapFactory.decodeStream(buf);
				}
				finally {
					try {
						buf.close();
					}
					catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			// A file that decodes to null leaves the view's current image unchanged.
			if (bitMap != null) {
				avatarView.setImageBitmap(bitMap);
			}
		}
		catch (FileNotFoundException e) {
			// A missing thumbnail file falls back to the default icon.
			setDefaultAvatar(avatarView);
			e.printStackTrace();
		}
	}

	/**
	 * Shared fallback for users without a thumbnail and for thumbnail files that can't be opened.
	 */
	protected void setDefaultAvatar(ImageView avatarView) {
		avatarView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_list_contact));
	}
}
