package com.applidium.headerlistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Stands in for the HeaderListView library's section adapter: lays the sections out as one flat
 * list, each section's header (when it has one) followed by its rows. Headers cannot be clicked
 * and have no item.
 */
public abstract class SectionAdapter extends BaseAdapter {

	public abstract int numberOfSections();

	public abstract int numberOfRows(int section);

	public abstract View getRowView(int section, int row, View convertView, ViewGroup parent);

	public abstract Object getRowItem(int section, int row);

	public boolean hasSectionHeaderView(int section) {
		return false;
	}

	public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
		return null;
	}

	public int getRowViewTypeCount() {
		return 1;
	}

	public int getRowItemViewType(int section, int row) {
		return 0;
	}

	public int getSectionHeaderViewTypeCount() {
		return 0;
	}

	/**
	 * Finds the section and row of a list position; row -1 is the section's header.
	 */
	private int[] locate(int position) {
		int remaining = position;
		for (int section = 0, count = numberOfSections(); section < count; section++) {
			if (hasSectionHeaderView(section)) {
				if (remaining == 0) {
					return new int[] { section, -1 };
				}
				remaining--;
			}
			int rows = numberOfRows(section);
			if (remaining < rows) {
				return new int[] { section, remaining };
			}
			remaining -= rows;
		}
		throw new IndexOutOfBoundsException("position " + position);
	}

	@Override
	public int getCount() {
		int count = 0;
		for (int section = 0, sections = numberOfSections(); section < sections; section++) {
			count += numberOfRows(section) + (hasSectionHeaderView(section) ? 1 : 0);
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		int[] at = locate(position);
		return at[1] < 0 ? null : getRowItem(at[0], at[1]);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int[] at = locate(position);
		return at[1] < 0 ? getSectionHeaderView(at[0], convertView, parent)
				: getRowView(at[0], at[1], convertView, parent);
	}

	@Override
	public int getViewTypeCount() {
		return getRowViewTypeCount() + getSectionHeaderViewTypeCount();
	}

	/**
	 * Header types come after the row types.
	 */
	@Override
	public int getItemViewType(int position) {
		int[] at = locate(position);
		return at[1] < 0 ? getRowViewTypeCount() : getRowItemViewType(at[0], at[1]);
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return locate(position)[1] >= 0;
	}
}
