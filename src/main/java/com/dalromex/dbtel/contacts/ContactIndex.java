/*
 * Groups list items into sections keyed by the upper-cased first character of each item's key, and
 * hands them out by section position. A ContactFilter shares this object's maps and can replace
 * the visible sections with a filtered copy. sectionKeys is an array snapshot of whichever map is
 * current, so it must be rebuilt after every change.
 */
package com.dalromex.dbtel.contacts;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Set;

public class ContactIndex {			
	final LinkedHashMap sectionsByKey = new LinkedHashMap();
	/**
	 * This is built before filteredSections is assigned, which works because ContactFilter's
	 * constructor only stores the reference.
	 */
	ContactFilter filter = new ContactFilter(this);
	
	LinkedHashMap filteredSections = new LinkedHashMap();
	Character[] sectionKeys;
		
	public ContactIndex(ContactListItem[] items) {
		buildIndex(items);			
	}
	
	private void buildIndex(ContactListItem[] items) {
		populate(items);
	}
	
	private void populate(ContactListItem[] items) {
		for (ContactListItem item : items) {			
			String key = item.getKey();
			// Items with an empty key are left out. Sections keep first-seen order, so keys "bob",
			// "Alice", "anna" give B:[bob] and then A:[Alice, anna].
			if(key.length() > 0) {
				Character capKey = toUpperKey(key.charAt(0));
				ArrayList section = (ArrayList) sectionsByKey.get(capKey);
				if(section != null) {
					section.add(item);
				} else {
					section = new ArrayList();
					section.add(item);
					sectionsByKey.put(capKey, section);
				}
			}				
		}
		
		rebuildKeys();
		filter.clearFiltered();			
	}
	
	private char toUpperKey(Character key) {
		return Character.toUpperCase(key);
	}
						
	/**
	 * A filter with no matches still counts as active through its stored text or mask, so the
	 * index then reports zero sections.
	 */
	private LinkedHashMap currentSections() {
		return filter.hasFilter() ? filteredSections : sectionsByKey;			
	}
			
	final void rebuildKeys() {
		sectionKeys = new Character[currentSections().size()];		
		int index = 0;
		for (Character key : ((Set<Character>) (currentSections().keySet()))) {
			sectionKeys[index++] = key;
		}
	}
	
	public Character getSectionKey(int section) {
		return sectionKeys[section];
	}
	
	public ArrayList getItems(Character sectionKey) {
		return (ArrayList) currentSections().get(sectionKey);
	}
	
	public int getSectionCount() {
		return currentSections().size();
	}			
		
	public void setFilter(String pattern, int contactTypes) {
		filter.applyFilter(pattern, contactTypes);			
	}

	@Deprecated
	public ContactListItem[] getAllItems() {
		ArrayList all = new ArrayList();
		for (ArrayList section : (Collection<ArrayList>) sectionsByKey.values()) {
			all.addAll(section);
		}
		return (ContactListItem[]) all.toArray(new ContactListItem[all.size()]);
	}
}
