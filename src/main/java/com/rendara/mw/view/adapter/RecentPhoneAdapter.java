/*
 * Shows one row per RecentPhoneInfo with only its phone number; getCount, getItem and getView all
 * read originalList directly, so the list held in that field when notifyDataSetChanged runs is
 * what appears.
 */
package com.rendara.mw.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rendara.mw.R;
import com.rendara.mw.model.RecentPhoneInfo;

import java.util.ArrayList;

/**
 * Recent phone numbers, one per row. The caller replaces originalList and then calls
 * notifyDataSetChanged.
 */
public class RecentPhoneAdapter extends BaseAdapter {
	/**
	 * The constructor stores the caller's list itself, not a copy, so changes to that list show up
	 * after the next notifyDataSetChanged.
	 */
	public ArrayList<RecentPhoneInfo> originalList;
	private LayoutInflater layoutInflater;

	public RecentPhoneAdapter(Context context, ArrayList<RecentPhoneInfo> listPhone) {
		layoutInflater = LayoutInflater.from(context);
		this.originalList = listPhone;
	}

	@Override
	public int getCount() {
		return originalList.size();
	}

	@Override
	public Object getItem(int position) {
		return originalList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Only fresh rows are inflated; a recycled row is reused, and with no holder kept,
			// findViewById runs on every call.
			convertView = layoutInflater.inflate(R.layout.adapter_recent_phone_item, null);
		}
		TextView txtPhone = (TextView) convertView.findViewById(R.id.txtPhone);
		txtPhone.setText(originalList.get(position).getPhoneNumber());
		return convertView;
	}
}
