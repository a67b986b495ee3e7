/*
 * Builds its layout in code: a title line, hidden by default, above a row of a 40 dp flag, a
 * single-line instruction text and a round help button, all in white. Callers set the flag, text
 * and help state through the setters. setActionBarVisible copies the action bar's title into the
 * title line and shows it only while the bar is hidden.
 */
package evrario;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Header strip: the country flag, an instruction text and a help button. While the action bar is hidden it also
 * shows the action bar's title.
 */
public class CountryHeaderView extends LinearLayout {
	private final TextView title;
	private final ImageView flag;
	private final TextView text;
	private final TextView helpButton;

	public CountryHeaderView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		int padding = DensityUtils.dpToPx(context, 8);
		setPadding(padding, padding, padding, padding);

		title = new TextView(context);
		title.setTextColor(Color.WHITE);
		title.setVisibility(GONE);
		addView(title);

		LinearLayout row = new LinearLayout(context);
		row.setGravity(Gravity.CENTER_VERTICAL);
		addView(row);

		flag = new ImageView(context);
		int flagSize = DensityUtils.dpToPx(context, 40);
		row.addView(flag, new LayoutParams(flagSize, flagSize));

		text = new TextView(context);
		text.setTextColor(Color.WHITE);
		text.setSingleLine(true);
		text.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		// -1 repeats the marquee forever.
		text.setMarqueeRepeatLimit(-1);
		// A TextView's marquee only scrolls while it is selected, so this starts scrolling
		// straight away; setActive toggles it later.
		text.setSelected(true);
		text.setPadding(padding, 0, padding, 0);
		// Zero width with weight 1 makes the text take the space left between the flag and the
		// help button.
		row.addView(text, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

		helpButton = new TextView(context);
		helpButton.setTextColor(Color.WHITE);
		helpButton.setGravity(Gravity.CENTER);
		helpButton.setBackground(ThemeDrawables.createRoundedBackground(context, 0xFF97BE0D));
		// Help starts hidden, so the button first reads "?".
		setHelpButtonIndicator(false);
		row.addView(helpButton);
	}

	public void setLeftImage(Bitmap bitmap) {
		flag.setImageBitmap(bitmap);
	}

	public void setText(CharSequence value) {
		text.setText(value);
	}

	public void setHelpButtonClickListener(OnClickListener listener) {
		helpButton.setOnClickListener(listener);
	}

	/** The help button shows "?" while help is hidden and "x" while it is shown. */
	public void setHelpButtonIndicator(boolean helpShown) {
		helpButton.setText(helpShown ? "x" : "?");
	}

	public void setHelpButtonEnabled(boolean enabled) {
		helpButton.setEnabled(enabled);
	}

	/** The instruction text scrolls (marquee) only while the header is active. */
	public void setActive(boolean active) {
		text.setSelected(active);
	}

	public void setActionBarVisible(boolean visible) {
		// The title can be read only when the context is an ActionBarActivity with a support
		// action bar; otherwise the title line is cleared.
		ActionBar actionBar = getContext() instanceof ActionBarActivity ? ((ActionBarActivity) getContext()).getSupportActionBar() : null;
		title.setText(actionBar != null ? actionBar.getTitle() : null);
		// The title line is the inverse of the bar: hidden while the bar shows, so the title never
		// appears twice.
		title.setVisibility(visible ? GONE : VISIBLE);
	}

	public int getCurrentHeight() {
		// This is the laid-out height, which is 0 before the first layout pass.
		return getHeight();
	}
}
