/*
 * Launches the app through the shared test support and checks which views the tab bar leaves on
 * screen. At start, step one's number field, country button and Next button are shown. After the
 * first tab, the no-transaction layout is shown instead. After the third tab, the info panel's
 * phone number is shown and the no-transaction layout is hidden again.
 */
package com.rendara.mw;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.rendara.mw.view.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startsOnStepOneAndSwitchesTabs() throws Exception {
		MainActivity activity = AppTestSupport.startApp();
		ViewGroup tabs = activity.findViewById(R.id.tab_bar);

		assertTrue(activity.findViewById(R.id.edtPhoneNumber).isShown());
		assertTrue(activity.findViewById(R.id.btnSelectCountry).isShown());
		assertTrue(activity.findViewById(R.id.btnNext).isShown());

		// Tabs are reached by child index, so this test depends on the tab order: index 0 hides
		// step one, and index 2 is the info panel.
		tabs.getChildAt(0).performClick();
		assertFalse(activity.findViewById(R.id.edtPhoneNumber).isShown());
		assertTrue(activity.findViewById(R.id.layoutNoTransaction).isShown());

		tabs.getChildAt(2).performClick();
		assertTrue(activity.findViewById(R.id.root_layout_info).findViewById(R.id.txtPhoneNumber).isShown());
		assertFalse(activity.findViewById(R.id.layoutNoTransaction).isShown());
	}
}
