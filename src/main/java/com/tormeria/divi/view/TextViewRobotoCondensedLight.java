/*
 * TextView whose text uses a condensed light Roboto face read from the app's assets; each
 * constructor applies it unless the view is shown in the layout editor.
 */
package com.tormeria.divi.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextViewRobotoCondensedLight extends TextView {
	
	private static Typeface font;

	public TextViewRobotoCondensedLight(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (!isInEditMode())
			createFont();
	}

	public TextViewRobotoCondensedLight(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (!isInEditMode())
			createFont();
	}

	public TextViewRobotoCondensedLight(Context context) {
		super(context);
		if (!isInEditMode())
			createFont();
	}

	public void createFont() {
		// The font is loaded only on the first call in the process; later views get the cached
		// typeface.
		if (font == null) {
			font = Typeface.createFromAsset(getContext().getAssets(), "fonts/RobotoCondensed-Light.ttf");
		}
		setTypeface(font);
	}
	
}
