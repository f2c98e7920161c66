/*
 * Adapts a ContactIndex to a sectioned list view, where each section is headed by its key
 * character and rows come from the index's current, possibly filtered, sections. Row view types
 * follow the order in which item classes were registered, so every item class must be registered
 * before any rows are drawn. Filtering passes the pattern to the index together with a mode of 0
 * or 1, chosen by setFilterMode.
 */
package com.dalromex.dbtel.contacts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalromex.dbtel.R;
import com.dalromex.dbtel.util.Stopwatch;

import java.util.ArrayList;
import java.util.List;

public class ContactsAdapter extends com.applidium.headerlistview.SectionAdapter {

	private ContactIndex index;
	private String filterText;	
	private int filterMode = 0;
	protected boolean checkable = false;
	/**
	 * A class's position in this list is its row view type; registering a class twice keeps its
	 * first slot.
	 */
	private final List registeredTypes = new ArrayList(10);
	private int itemLimit = Integer.MAX_VALUE;	
	private LayoutInflater inflater;
	private Context context;
			
	public ContactsAdapter(Context context) {
		this.context = context;		
		inflater = LayoutInflater.from(context);
	}
	
	public void registerType(Class clazz) {
		if(!registeredTypes.contains(clazz)) {
			registeredTypes.add(clazz);
		}
	}
			
	public int getTypeCount() {
		return registeredTypes.size();
	}
	
	/**
	 * Example: after registering A and then B, a B item gets type 1. An unregistered class throws
	 * IllegalStateException.
	 */
	public int getTypeIndex(ContactListItem item) {
		int index = registeredTypes.indexOf(item.getClass());		
		if(index < 0) {
			throw new IllegalStateException(String.format("Type not registered! %s", item.getClass()));
		}
		return index;
	}
	
	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	public void setItemLimit(int limit) {
		this.itemLimit = limit;
	}
	
	public void setItems(ContactListItem[] items) {
		if(items != null) {
			int size = items.length;
		}
		
		// A new index starts unfiltered, while the adapter's stored filterText and filterMode stay
		// as they were.
		index = new ContactIndex(items);
		notifyDataSetChanged();
	}
	
	/**
	 * Does nothing until setItems has built an index. The stored text here is what getFilter
	 * returns later.
	 */
	public void setFilter(String pattern) {
		if(index != null) {
			Stopwatch stopwatch = new Stopwatch("filter pattern set").start();
			
			index.setFilter(pattern, filterMode);
		
			filterText = pattern;
			
			stopwatch.stop().logElapsed();
			
			notifyDataSetChanged();
		}
	}
	
	public String getFilter() {
		return filterText;
	}
	
	/**
	 * Takes effect on the next setFilter call, not on the result already shown.
	 */
	public void setFilterMode(boolean inCall) {
		if(inCall) {
			filterMode = 1;	
		} else {
			filterMode = 0;
		}		
	}	
	
	public boolean isFiltering() {		
		return ContactTypes.isSingleType(filterMode);
	}
			
	public void forEachUntil(ContactPredicate predicate) {
		// Walks every item in the unfiltered sections, so an active filter does not limit it;
		// setItems must have run first.
		ContactListItem[] items = index.getAllItems();
		if(items != null) {
			for (int i = 0, count = items.length; i < count; i++) {
				if(predicate.accept(items[i])) {
					break;
				}
			}
		}
	}
	
	/**
	 * After this, header views without a convertView cannot be inflated, so no further views
	 * should be requested.
	 */
	public void clearContext() {	
		this.context = null;	
		this.inflater = null;
	}
	
	public void enableCheckable() {
		this.checkable = true;
	}
		
	// number of sections
	@Override
	public int numberOfSections() {
		return index == null ? 0 : index.getSectionCount();
	}

	// number of items in a section
	@Override
	public int numberOfRows(int section) {
		if(index == null) {
			return 0;
		}		
		
		// section indexes into the key snapshot of the current sections, so it must be below
		// numberOfSections.
		Character sectionKey = index.getSectionKey(section);
		return index.getItems(sectionKey).size();
	}
	
	// every section shows a header
	@Override
	public boolean hasSectionHeaderView(int section) {
		return true;
	}

	// item view
	@Override
	public View getRowView(int section, int position, View convertView,
			ViewGroup parent) {
		
		ContactListItem item = (ContactListItem) getRowItem(section, position);
		
		if(checkable) {
			item.isSelectable();
		}
				
		return item.getView(context, inflater, convertView, itemLimit);
	}

	// section header view
	@Override
	public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.header_row, null);
		}	
		
		TextView titleView = (TextView) convertView.findViewById(R.id.text);
		titleView.setText(index.getSectionKey(section).toString());
		return convertView;
	}

	// item at a position within a section
	@Override
	public Object getRowItem(int section, int position) {
		Character sectionKey = index.getSectionKey(section);
		return index.getItems(sectionKey).get(position);
	}

	// item view type count
	@Override
	public int getRowViewTypeCount() {		
		return getTypeCount();
	}

	// item view type
	@Override
	public int getRowItemViewType(int section, int position) {		
		ContactListItem item = (ContactListItem) getRowItem(section, position);
		return getTypeIndex(item);
	}

	// header view type count
	@Override
	public int getSectionHeaderViewTypeCount() {		
		return 1;
	}
}
