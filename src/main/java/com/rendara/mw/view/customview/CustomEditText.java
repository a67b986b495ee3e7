/*
 * Adds nothing to EditText; its one constructor takes the context and attributes that inflation
 * from an XML layout supplies.
 */
package com.rendara.mw.view.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The app's text field, as used in its layouts.
 */
public class CustomEditText extends EditText {

	public CustomEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
