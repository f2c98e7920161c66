/*
 * Runs on the UI handler after a query search returns. It keeps only the users that match the
 * pending search text. With no matches it sets state 6; otherwise it loads the filtered list into
 * the adapter and sets state 4.
 */
package com.dalromex.dbtel.features.search;

import com.dalromex.dbtel.util.StringUtils;

import java.util.ArrayList;

class FilterResultsRunnable implements Runnable {
	final SearchResultCallback outer;
	final ArrayList list;
	FilterResultsRunnable(SearchResultCallback o, ArrayList r) {
		this.outer = o;
		this.list = r;
	}

	@Override
	public void run() {
		ArrayList newList = filterByQuery(list);
		// When nothing matches, the adapter is not touched here and only the state changes.
		if (newList.size() < 1) {
			outer.activity.stateController.setState(6);
		} else {
			outer.activity.resultsAdapter.setResults(newList);
			outer.activity.resultsAdapter.notifyDataSetChanged();
			outer.activity.stateController.setState(4);
		}
	}

	private ArrayList filterByQuery(ArrayList results) {
		ArrayList filtered = new ArrayList(results.size());
		for (Object obj : results) {
			FoundUser o = (FoundUser)obj;
			if (matchesQuery(o)) {
				filtered.add(o);
			}
		}
		return filtered;
	}
	
	/**
	 * Users with a blank username never match, even if a name would. Otherwise any
	 * case-insensitive substring hit in the username, first name or last name counts, e.g. "ann"
	 * matches the last name "Hannsen".
	 */
	private boolean matchesQuery(FoundUser results) {
		
		if (!StringUtils.isBlank(results.getUsername())) {
			
			if (org.apache.commons.lang.StringUtils.containsIgnoreCase(results.getUsername(), outer.activity.pendingNumber)) {
				return true;
			}
			
			if (org.apache.commons.lang.StringUtils.containsIgnoreCase(results.getFirstName(), outer.activity.pendingNumber)) {
				 return true;
			 }
			
			if (org.apache.commons.lang.StringUtils.containsIgnoreCase(results.getLastName(), outer.activity.pendingNumber)) {
				return true;
			}
		}
		return false;
	}
}
