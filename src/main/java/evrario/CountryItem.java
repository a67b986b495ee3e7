/*
 * Pairs a Country with the TextView that shows it, owned by a Screen.
 */
package evrario;

import android.widget.TextView;

import com.ixrerex.netverify.sdk.core.vo.Country;

public class CountryItem {
	public Country country;
	public TextView textView;
	final Screen owner;

	public CountryItem(Screen screen) {
		this.owner = screen;
	}
}
