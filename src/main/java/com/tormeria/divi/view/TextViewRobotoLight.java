/*
 * TextView using a light Roboto face from the app's assets, cached in a static field on first use
 * and applied by every constructor outside edit mode.
 */
package com.tormeria.divi.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextViewRobotoLight extends TextView {

	private static Typeface font;
	
	public TextViewRobotoLight(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Layout-editor previews skip the asset load and keep the default typeface.
		if (!isInEditMode())
			createFont();
	}

	public TextViewRobotoLight(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (!isInEditMode())
			createFont();
	}

	public TextViewRobotoLight(Context context) {
		super(context);
		if (!isInEditMode())
			createFont();
	}

	public void createFont() {
		if (font == null) {
			font = Typeface.createFromAsset(getContext().getAssets(), "fonts/RobotoLight.ttf");
		}
		setTypeface(font);
	}
	
}
