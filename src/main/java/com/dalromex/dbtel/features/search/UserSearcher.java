/*
 * Classifies a query, runs it on a background thread and routes the parsed users to the listener,
 * then queues avatar downloads. search picks the key "em" for a valid email, "pn" when only digits
 * remain after stripping, and "un" otherwise. The response comes back through handleResponse on
 * the request thread. Avatar work goes as messages to a SearchMessageHandler on the Looper from
 * LooperProvider. Several results ask for thumbnails (code 1), a single result for the full-size
 * image (code 3), and older pending requests are removed first.
 */
package com.dalromex.dbtel.features.search;

import android.os.Handler;
import android.os.Message;

import com.dalromex.dbtel.sip.SipContactsSync;
import com.dalromex.dbtel.util.EmailValidator;
import com.dalromex.dbtel.util.LooperProvider;
import com.dalromex.dbtel.util.StringUtils;
import com.jalvatra.util.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class	UserSearcher
{
	SearchCallback	listener;

	public UserSearcher(SearchCallback activity) {
		this.listener	= activity;
	}


	public void search(String query) {
		String searchpkey	= classifyQuery(query);
		// Only phone queries are normalized before sending; emails and usernames go as typed.
		startSearchTask("pn".equals(searchpkey) ? SipContactsSync.normalizeNumber(query) : query, searchpkey);
	}


	protected void startSearchTask(String searchStr, String searchpkey)
	{
		SearchRequestThread searchRequestThread = new SearchRequestThread(this, searchpkey, searchStr);
		searchRequestThread.start();
	}


	/**
	 * Runs on the request thread. An empty response reports onEmptyQuery and queues no avatars.
	 * Otherwise the listener gets the list first, even when parsing left it empty.
	 */
	final void handleResponse(String searchpkey, String response) {
		ArrayList<FoundUser>	users	= null;

		if (StringUtils.isEmpty(response))
		{
			listener.onEmptyQuery();
		}
		else
		{
			users	= parseUsers(response);
			notifyListener(searchpkey, users);
			// More than one user queues thumbnails, exactly one user queues a full-size avatar,
			// and zero users queue nothing.
			if (users.size() > 1)
				queueAvatars(users);
			else if (users.size() == 1)
				queueAvatarFor(users.get(0));
		}
	}


	private void notifyListener(String searchpkey, ArrayList<FoundUser> users) {
		if ("q".equals(searchpkey))
			listener.showQueryResults(users);
		else if ("em".equals(searchpkey))
			listener.showEmailResults(users);
		else if ("pn".equals(searchpkey))
			listener.showPhoneResults(users);
		else if ("un".equals(searchpkey))
			listener.showUsernameResults(users);
	}


	public	void	queueAvatarFor(FoundUser user) {
		// Removes pending full-size and thumbnail requests, so downloads queued for an earlier
		// result do not run after this one.
		handler.removeMessages(3);
		handler.removeMessages(1);
		requestAvatar(user);
	}


	private void queueAvatars(ArrayList<FoundUser> users) {
		// Only pending thumbnails are removed; a queued full-size request stays.
		handler.removeMessages(1);
		requestAvatarsFor(users);
	}


	/**
	 * For example, "+49 123-45" strips to "4912345" and gives "pn", while "ann_lee" gives "un". An
	 * empty query also gives "un", since the digit pattern needs at least one digit.
	 */
	private	String	classifyQuery(String query) {
		return	EmailValidator.isValidEmail(query)
				? "em"
				: stripSearchChars(query).matches("\\d+")
					? "pn"
					: "un";
	}


	private	String	stripSearchChars(String query) {
		return	query.replaceAll("[^a-zA-Z0-9.*_]", "");
	}


	/**
	 * An unparseable body yields an empty list; a bad element is logged and skipped so the others
	 * still appear.
	 */
	private ArrayList<FoundUser> parseUsers(String jsonEncoded) {
		ArrayList<FoundUser>	res		= new ArrayList<FoundUser>();
		JSONArray				users	= null;
		try {
			users			= new JSONArray(jsonEncoded);
			for (int i = 0; i < users.length(); i++) {
				try {
					JSONObject	user	= users.getJSONObject(i);
					res.add(new FoundUser(user));
				} catch (Exception e) {
					Logger.error(
							"UserSearch: error parsing found user as JsonObject",
							e);
				}
			}
		} catch (JSONException e) {
			Logger.error(
					"UserSearch: error parsing response as JsonArray", e);
		}
		return	res;
	}


	private void requestAvatarsFor(ArrayList<FoundUser> users) {
		for (FoundUser user : users) {
			// Each user with fileExists set and an id other than -1 gets a request carrying the id
			// as a string.
			if (user.isFileExists() && user.getId() != -1)
				sendTempAvatarRequest(String.valueOf(user.getId()));
		}
	}


	private void requestAvatar(FoundUser user) {
		if (user.isFileExists() && user.getId() != -1)
			sendAvatarRequest(String.valueOf(user.getId()));
	}


	private void sendTempAvatarRequest(String id) {
		Message	req	= handler.obtainMessage(1, id);
		handler.sendMessage(req);
	}


	private void sendAvatarRequest(String id) {
		Message	req	= handler.obtainMessage(3, id);
		handler.sendMessage(req);
	}


	final void refreshView() {
		Logger.debug("Shedule View Update!");
		listener.refreshView();
	}

	/**
	 * Created during field initialization, so the Looper is obtained when the searcher is built;
	 * every avatar message goes through this handler.
	 */
	private Handler handler	= new SearchMessageHandler(this, new LooperProvider().getLooper());
}
