/*
 * Fills the activity's detail views from one found user through the UI handler. It sets the names,
 * country and city, a subtitle of email and username, state 2, the avatar and the caller actions.
 * It also loads a country flag from the app's assets.
 */
package com.dalromex.dbtel.features.search;

import android.view.View;

import com.dalromex.dbtel.util.StringUtils;
import com.jalvatra.util.Logger;

import java.io.IOException;

class ShowContactRunnable implements Runnable {
	final SearchResultCallback outer;
	final FoundUser result;
	ShowContactRunnable(SearchResultCallback o, FoundUser r) {
		this.outer = o;
		this.result = r;
	}
	@Override
	public void run() {
		
		// A null user leaves every view unchanged.
		if (result != null) {
			outer.activity.firstNameField.setText(result.getFirstName());
			outer.activity.lastNameField.setText(result.getLastName());
			outer.activity.foundCountry.setText(result.getCountry() + ", " + result.getCity());
			outer.activity.userInfoText.setText(buildSubtitle(result));
			outer.activity.stateController.setState(2);
			outer.refreshAvatar();
			showCallerInfo();
			
			try {
				if(!StringUtils.isEmpty(result.getCountry())) {
					// The flag asset is named from the lowercased country, e.g. "PL" loads
					// flags/pl.png. A missing asset throws IOException, and the flag is then
					// hidden.
					outer.activity.foundFlag.setImageBitmap(outer.loadAssetBitmap(String.format("flags/%s.png", result.getCountry().toLowerCase())));
					outer.activity.foundFlag.setVisibility(View.VISIBLE);
				} else {
					outer.activity.foundFlag.setVisibility(View.GONE);
				}
			}
			catch(IOException error) {
				Logger.error("UserAddActivity sth went wrong with flag",  error);
				outer.activity.foundFlag.setVisibility(View.GONE);
			}
		}
	}
	private void showCallerInfo() {
		String number = "";
		if (!StringUtils.isEmpty(result.getPhone())) {
			// Phone numbers get a leading "+", e.g. 4812 becomes +4812. Without a phone, the
			// username is the action target.
			number = "+" +result.getPhone();
		} else {
			number = result.getUsername();				
		}
		outer.activity.setupFreeActions(String.valueOf(result.getId()), number);
	}
	
	private String buildSubtitle(FoundUser results) {
		StringBuilder sb = new StringBuilder();
		String email = results.getEmail();
		String username = results.getUsername();
		// The newline is added only when an email is present, so a username-only subtitle has no
		// blank first line.
		if (!StringUtils.isEmpty(email)) {
			sb.append(email+"\n");
		}
		if (!StringUtils.isEmpty(username)) {
			sb.append(username);
		}
		return sb.toString();
	}
}
