/*
 * Subclasses only name their items; the adapter keeps the full list and a filtered view of it, and
 * everything the list view asks for reads the filtered view. Its single filter computes matches in
 * the background and swaps the filtered view on the UI thread.
 */
package com.rendara.mw.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.ArrayList;

/**
 * A list whose rows are filtered by name. Positions refer to the filtered rows.
 */
public abstract class NameFilterAdapter<T> extends BaseAdapter implements Filterable {
	protected LayoutInflater layoutInflater;
	private ArrayList<T> list;
	private ArrayList<T> filteredList;
	private NameFilter mFilter;

	public NameFilterAdapter(Context context, ArrayList<T> list) {
		layoutInflater = LayoutInflater.from(context);
		this.list = list;
		// Both fields start as the same list; filtering replaces only filteredList, so the full
		// list stays the source of every search.
		this.filteredList = list;
	}

	protected abstract String getName(T item);

	@Override
	public int getCount() {
		return filteredList.size();
	}

	@Override
	public Object getItem(int position) {
		return filteredList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position in the filtered rows, so an item's id changes as the filter
		// changes.
		return position;
	}

	@Override
	public Filter getFilter() {
		if (mFilter == null)
			mFilter = new NameFilter();
		return mFilter;
	}

	/**
	 * Case-insensitive substring of the name; an empty text shows all.
	 */
	private class NameFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults results = new FilterResults();
			if (constraint == null || constraint.length() == 0) {
				results.values = list;
				results.count = list.size();
			} else {
				ArrayList<T> filterResult = new ArrayList<T>();
				for (T item : list) {
					// Matching is a substring test in lower case: "land" keeps "Switzerland" and
					// "Finland".
					if (getName(item).toLowerCase().contains(constraint.toString().toLowerCase())) {
						filterResult.add(item);
					}
				}
				results.values = filterResult;
				results.count = filterResult.size();
			}
			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// Publishing on the UI thread keeps every change of filteredList on the thread that
			// reads it.
			filteredList = (ArrayList<T>) results.values;
			notifyDataSetChanged();
		}
	}
}
