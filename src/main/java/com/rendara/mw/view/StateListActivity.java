/*
 * Shows the states of one country in a searchable list and returns the picked one to the caller.
 * The country comes from the "country" entry of the "listState" bundle extra, and the states are
 * loaded through Utils and wrapped in a StateAdapter. Typing in the action-bar SearchView filters
 * that adapter. A row tap finishes with RESULT_OK plus "state_name" and "state_code" extras, and
 * back finishes with RESULT_CANCELED.
 */
package com.rendara.mw.view;

import android.app.ActionBar;
import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.rendara.mw.R;
import com.rendara.mw.infrastructure.GenericException;
import com.rendara.mw.infrastructure.Utils;
import com.rendara.mw.model.State;
import com.rendara.mw.view.adapter.StateAdapter;

import java.util.ArrayList;

public class StateListActivity extends Activity implements
		AdapterView.OnItemClickListener, SearchView.OnQueryTextListener {
	private ArrayList<State> stateList = new ArrayList<State>();
	private ListView lstState;
	private StateAdapter mStateAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Stays empty when the intent carries no "listState" bundle, and the lookup below is then
		// made with it as the country.
		String strCountry = "";

		Intent intent = getIntent();
		Bundle argument = intent.getBundleExtra("listState");
		if (argument != null) {
			strCountry = argument.getString("country");
		}

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_state);

		lstState = (ListView) findViewById(R.id.lstState);

		// If the lookup throws, the list is left empty, so the search still has an adapter to
		// filter.
		try {
			stateList = Utils.getAllStateForCountry(this, strCountry);
		} catch (GenericException ex) {
			stateList = new ArrayList<State>();
		}

		// The adapter and the row-click listener are attached only when the lookup returned a
		// list, so a null result leaves the list view without either.
		if (stateList != null) {
			mStateAdapter = new StateAdapter(StateListActivity.this,
					stateList);
			lstState.setAdapter(mStateAdapter);
			lstState.setOnItemClickListener(this);
		}
		ActionBar actionBar = getActionBar();

		if (actionBar != null) {
			actionBar.setTitle(getString(R.string.title_state_list));
			actionBar.setIcon(R.drawable.ic_launcher);
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_state, menu);
		final SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		// Get the SearchView and set the searchable configuration
		final SearchView searchView = (SearchView) menu.findItem(
				R.id.search_country).getActionView();
		// Assumes current activity is the searchable activity
		if (searchView != null) {
			searchView.setSearchableInfo(searchManager
					.getSearchableInfo(getComponentName()));
			searchView.setIconifiedByDefault(true);
			// Routes each edit and each submit of the query to onQueryTextChange and
			// onQueryTextSubmit below.
			searchView.setOnQueryTextListener(this);
		}
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent resultBundle = new Intent();
			setResult(RESULT_CANCELED, resultBundle);
			finish();
			return true;

		} else
			return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onItemClick(AdapterView<?> parentAdapter, View view, int position, long id) {
		// Name and code are read from the tapped row's own text views, so the result matches what
		// the row shows even after filtering has shifted positions.
		TextView txtStateName = (TextView) view.findViewById(R.id.txtStateName);
		TextView txtStateCode = (TextView) view.findViewById(R.id.txtStateCode);
		Intent resultBundle = new Intent();
		resultBundle.putExtra("state_name", txtStateName.getText().toString());
		resultBundle.putExtra("state_code", txtStateCode.getText().toString());
		setResult(RESULT_OK, resultBundle);
		finish();
		Utils.hideSoftKeyboard(StateListActivity.this);
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		// Both query callbacks pass the text to the adapter's filter and return true to mark the
		// event as handled.
		this.mStateAdapter.getFilter().filter(newText);
		return true;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		this.mStateAdapter.getFilter().filter(query);
		return true;
	}
}
