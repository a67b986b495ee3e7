/*
 * Builds the list and the title through the protected createAdapter and getTitleId hooks in
 * onCreate, and the reply through createResult on a tap, so a subclass overrides those three and
 * keeps the flow. The search view's text goes to the adapter's filter, and a tapped position is
 * read back through the adapter, so it follows the filtered rows.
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

import com.rendara.mw.R;
import com.rendara.mw.infrastructure.Utils;
import com.rendara.mw.model.Country;
import com.rendara.mw.view.adapter.CountryAdapter;

/**
 * Lists the countries, narrows them with the search view and returns the tapped one as
 * "country_name" and "country_code_name" (ISO2).
 */
public class CountryListActivity extends Activity implements
		AdapterView.OnItemClickListener, SearchView.OnQueryTextListener {
	private ListView lstCountry;
	private CountryAdapter mCountryAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_state);

		lstCountry = (ListView) findViewById(R.id.lstState);
		mCountryAdapter = createAdapter();
		lstCountry.setAdapter(mCountryAdapter);
		lstCountry.setOnItemClickListener(this);

		ActionBar actionBar = getActionBar();
		// getActionBar is null when the theme has no action bar; title and icon are then skipped.
		if (actionBar != null) {
			actionBar.setTitle(getString(getTitleId()));
			actionBar.setIcon(R.drawable.ic_launcher);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_state, menu);
		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		SearchView searchView = (SearchView) menu.findItem(R.id.search_country).getActionView();
		// getActionView is null when the menu item declares no action view; the list then works
		// without search.
		if (searchView != null) {
			searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
			searchView.setIconifiedByDefault(true);
			searchView.setOnQueryTextListener(this);
		}
		return true;
	}

	/**
	 * Back returns RESULT_CANCELED with an empty intent.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming the key here by returning true means onBackPressed never runs for it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_CANCELED, new Intent());
			finish();
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}

	/**
	 * The adapter's item at the tapped position is the row shown, filtered or not.
	 */
	@Override
	public void onItemClick(AdapterView<?> parentAdapter, View view, int position, long id) {
		Country country = (Country) parentAdapter.getItemAtPosition(position);
		setResult(RESULT_OK, createResult(country));
		finish();
		// finish only schedules the close, so the keyboard can still be hidden from the view that
		// has focus.
		Utils.hideSoftKeyboard(CountryListActivity.this);
	}

	protected CountryAdapter createAdapter() {
		return new CountryAdapter(this, Utils.getListCountry(this));
	}

	protected int getTitleId() {
		return R.string.title_country_list;
	}

	protected Intent createResult(Country country) {
		Intent resultBundle = new Intent();
		resultBundle.putExtra("country_name", country.getLabel());
		resultBundle.putExtra("country_code_name", country.getCode());
		return resultBundle;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		// Filter.filter runs in the background and cancels any request not yet started, so fast
		// typing applies only the latest text.
		this.mCountryAdapter.getFilter().filter(newText);
		return true;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		// Returning true marks the submit as handled, so the search view launches no search
		// intent.
		this.mCountryAdapter.getFilter().filter(query);
		return true;
	}
}
