/*
 * Shows each State as a row with its name and code; NameFilterAdapter supplies layoutInflater,
 * getItem and the filtering, and this class only gives it the text to match (getName) and draws
 * the row.
 */
package com.rendara.mw.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rendara.mw.R;
import com.rendara.mw.model.State;

import java.util.ArrayList;

/**
 * States with name and code, filtered by name.
 */
public class StateAdapter extends NameFilterAdapter<State> {

	public StateAdapter(Context context, ArrayList<State> listState) {
		super(context, listState);
	}

	/**
	 * The state's name is the text handed to the filter.
	 */
	@Override
	protected String getName(State state) {
		return state.getName();
	}

	/**
	 * Keeps a row's two text views in the row's tag, so a recycled row skips findViewById.
	 */
	class ViewHolder {
		TextView txtStateName;
		TextView txtStateCode;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.adapter_state_item, null);
			viewHolder = new ViewHolder();
			viewHolder.txtStateName = (TextView) convertView.findViewById(R.id.txtStateName);
			viewHolder.txtStateCode = (TextView) convertView.findViewById(R.id.txtStateCode);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		State state = (State) getItem(position);
		viewHolder.txtStateName.setText(state.getName());
		viewHolder.txtStateCode.setText(state.getCode());
		return convertView;
	}
}
