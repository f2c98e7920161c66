/*
 * Holds one user record from a search response and can draw that user's avatar. The constructor
 * reads every field from a JSON object by short keys, so a record is either fully filled or not
 * built at all. UserSearcher reads the id and fileExists to decide whether to queue an avatar
 * download. loadAvatar reads a cached JPEG for the id from external storage, crops it round and
 * swaps the background. It falls back to a placeholder image only when that file is missing.
 */
package com.dalromex.dbtel.features.search;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.dalromex.dbtel.R;
import com.dalromex.dbtel.features.profile.MyProfileActivity;
import com.jalvatra.util.Logger;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class FoundUser {

	/**
	 * UserSearcher skips avatar requests for a user whose id is -1.
	 */
	private int		id = -1;
	private String	firstName = "";
	private String	lastName = "";
	private String	email = "";
	private String	username = "";
	private String	osName = "";
	private String	phone = "";
	private String	country = "";
	private String	city = "";
	private String	timestamp = "";
	/**
	 * Set from the "fe" key; UserSearcher queues an avatar download only when this is true.
	 */
	private boolean fileExists = false;


	public int getId() {
		return id;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public String getEmail() {
		return email;
	}

	public String getUsername() {
		return username;
	}

	public String getPhone() {
		return phone;
	}

	public String getCountry() {
		return country;
	}

	public String getCity() {
		return city;
	}

	public boolean isFileExists() {
		return fileExists;
	}

	/**
	 * Every key is required: a missing one makes getInt or getString throw JSONException.
	 * UserSearcher.parseUsers catches that per element, so one bad entry is dropped while the rest
	 * are kept.
	 */
	public FoundUser(JSONObject jsonObject)  throws JSONException {
		id			= jsonObject.getInt("l");

		firstName	= jsonObject.getString("fn");
		lastName	= jsonObject.getString("ln");
		email		= jsonObject.getString("em");
		username	= jsonObject.getString("un");
		osName		= jsonObject.getString("os");
		phone			= jsonObject.getString("pn");
		country			= jsonObject.getString("co");
		city			= jsonObject.getString("ci");
		timestamp			= jsonObject.getString("ts");
		// Exact string match, so "1" gives true and "0", "true" or any other text gives false.
		fileExists			= "1".equals(jsonObject.getString("fe"));
	}

	@Override
	public String toString() {
		return String.format("%d %s %s %s %s %s %s %s %s %s file exists %s", id, firstName, lastName, email, username, osName, phone, country, city, timestamp, fileExists);
	}

	/**
	 * The circle background is set before decoding so it is in place whatever happens next. On a
	 * decoded bitmap the image is cropped round and the background made transparent so the circle
	 * does not show behind it. If decoding yields null, the circle stays and the image is left as
	 * it was. Only a missing file swaps in the placeholder.
	 */
	public void loadAvatar(Context context, ImageView avatarView) {
		try {

			avatarView.setBackgroundDrawable(context.getResources().
					getDrawable(R.drawable.avatar_bg_circle));
			Logger.debug("xxx trying to load avatar in full size");
			// The file name is the numeric id, so id 42 reads 42.jpg from the avatars folder.
			String	path			= "/sdcard/DbTel/avatars/" + id + ".jpg";
			BufferedInputStream	inputStream		= new BufferedInputStream(new FileInputStream(path));
			Bitmap	userAvatarBmp	= null;
			if (inputStream != null)
				userAvatarBmp	= BitmapFactory.decodeStream(inputStream);
			// A close failure is only logged, so an already decoded bitmap is still applied.
			try {
				inputStream.close();
			} catch (IOException e) {
				Logger.error("FoundUser error closing avatar", e);
			}
			if (userAvatarBmp != null) {
				Logger.debug("xxx setting User Avatar to bitmap from device");
				avatarView.setImageBitmap(MyProfileActivity.makeCircularBitmap(userAvatarBmp));
				avatarView.setBackgroundDrawable(context.getResources().
						getDrawable(R.color.transparent));
			}
			else {
				avatarView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.avatar_bg_circle));
			}
		} catch (FileNotFoundException e1) {
			showPlaceholderAvatar(context, avatarView);
			Logger.error("FoundUser error loading avatar",
					e1);
		}
	}

	private void showPlaceholderAvatar(Context context, ImageView avatarView) {
		avatarView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_contact_round));
	}
}
