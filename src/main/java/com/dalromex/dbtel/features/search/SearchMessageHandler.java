/*
 * Runs avatar downloads on the Looper it is built with, then asks the searcher to redraw. Code 1
 * fetches a temporary thumbnail and code 3 a full-size avatar, both with the user id string in
 * obj. Code 2 only refreshes, and other codes are ignored.
 */
package com.dalromex.dbtel.features.search;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dalromex.dbtel.VippieApplication;
import com.jalvatra.util.Logger;

class SearchMessageHandler extends Handler {
	final UserSearcher	searcher;

	SearchMessageHandler(UserSearcher searcher, Looper looper) {
		super(looper);
		this.searcher	= searcher;
	}


	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 1:
				Logger.debug("xxx Handler started, downloading temp Avatar");
				VippieApplication.getSipManager().getAvatarManager().downloadTempThumbnail((String)msg.obj);
				searcher.refreshView();
				break;
			case 2:
				Logger.debug("xxx Update View");
				// Calls the listener directly, the same end point that searcher.refreshView
				// reaches after its log line.
				searcher.listener.refreshView();
				break;
			case 3:
				Logger.debug("xxx Handler started, downloading Avatar");
				VippieApplication.getSipManager().getAvatarManager().downloadFullSize((String)msg.obj);
				searcher.refreshView();
				break;
		}
	}
}
