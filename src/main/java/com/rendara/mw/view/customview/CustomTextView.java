/*
 * Adds nothing to TextView; its one constructor takes the context and attributes that inflation
 * from an XML layout supplies.
 */
package com.rendara.mw.view.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The app's text view, as used in its layouts.
 */
public class CustomTextView extends TextView {

	public CustomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
