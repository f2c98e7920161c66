/*
 * Narrows a ContactIndex to the items whose matches(pattern, types) is true, writes them into the
 * index's filteredSections and then refreshes the index's section keys. It remembers the last
 * pattern and type mask. From these it decides whether a new filter can start from the previous
 * result or must rescan every section. An empty pattern with mask 0 clears the result instead of
 * filtering.
 */
package com.dalromex.dbtel.contacts;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

class ContactFilter {

	final ContactIndex index;
	private String filterText;
	private int filterType;
		
	ContactFilter(ContactIndex index) {
		this.index = index;
		this.filterText = "";
		this.filterType = 0;
	}
		
	public void clearFiltered() {
		index.filteredSections.clear();
	}
	
	public boolean applyFilter(String pattern, int types) {
		if(pattern == null) {
			pattern = "";
		}
		
		if("".equals(pattern) && types == 0) {
			clearResults(!"".equals(filterText));
		} else if(isRefinement(pattern, types)) {
			filterSections(pattern, types, index.filteredSections);
		} else {			
			filterSections(pattern, types, index.sectionsByKey);		
		} 
		
		filterText = pattern;
		filterType = types;
		
		index.rebuildKeys();
		
		return true;
	}
	
	/**
	 * Example: the last filter was "jo" and the new one is "jo s" with the same mask. The new
	 * pattern extends the old one and the word counts differ (1 vs 2), so only the current result
	 * is searched. Going from "jo" to "joh" keeps one word, so all sections are rescanned.
	 */
	private boolean isRefinement(String pattern, int types) {
		return 	!filterText.equals("") &&
				pattern.startsWith(filterText) &&
				types == filterType &&
				!sameWordCount(pattern);
	}
	
	private boolean sameWordCount(String pattern) {
		return filterText.split(" ").length == pattern.split(" ").length;
	}
	
	private void clearResults(boolean wasFiltering) {
		if(wasFiltering) {				
			for (ArrayList section : (Collection<ArrayList>) index.filteredSections.values()) {
				for (ContactListItem item : (ArrayList<ContactListItem>) section) {
					item.matches("", filterType);
				}
			}
		}
		index.filteredSections.clear();
	}
		
	private void filterSections(String pattern, int types, LinkedHashMap source) {
		LinkedHashMap filtered = new LinkedHashMap();
		
		for (Map.Entry entry : (((Set<Map.Entry>) source.entrySet()))) {
			Character key = (Character) entry.getKey();
			ArrayList section = (ArrayList) entry.getValue();
			ArrayList filteredSection = new ArrayList();
			
			for (ContactListItem item : (ArrayList<ContactListItem>) section) {
				if (item.matches(pattern, types)) {
					filteredSection.add(item);
				}
			}
			if(filteredSection.size() > 0) {
				filtered.put(key, filteredSection);
			}
		}
		
		// The new map is built before this point because source may be filteredSections itself,
		// which would otherwise be emptied while it is still being read.
		index.filteredSections.clear();
		index.filteredSections.putAll(filtered);
	}

	public boolean hasFilter() {
		return index.filteredSections.size() > 0 || !"".equals(filterText) || filterType != 0;
	}
}
