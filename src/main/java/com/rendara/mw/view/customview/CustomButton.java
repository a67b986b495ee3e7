/*
 * Adds nothing to Button; its one constructor takes the context and attributes that inflation from
 * an XML layout supplies.
 */
package com.rendara.mw.view.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The app's button, as used in its layouts.
 */
public class CustomButton extends Button {

	public CustomButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
