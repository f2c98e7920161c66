package com.dalromex.dbtel.features.search;

/**
 * Wraps a single SearchTarget given at construction; the class offers no accessor for it.
 */
public class SearchTargetHolder {

	private SearchTarget target;

	public SearchTargetHolder(SearchTarget t) {
		target = t;
	}

}
