/*
 * Button whose text uses a condensed regular Roboto face loaded from the app's assets; the font is
 * not applied in layout-editor previews.
 */
package com.tormeria.divi.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

public class ButtonRobotoCondensedRegular extends Button {

	/**
	 * Every instance of this class shares this typeface, so the asset file is read once and later
	 * buttons reuse it.
	 */
	private static Typeface font;
	
	public ButtonRobotoCondensedRegular(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (!isInEditMode())
			createFont();
	}

	public ButtonRobotoCondensedRegular(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (!isInEditMode())
			createFont();
	}

	public ButtonRobotoCondensedRegular(Context context) {
		super(context);
		if (!isInEditMode())
			createFont();
	}

	public void createFont() {
		if (font == null) {
			font = Typeface.createFromAsset(getContext().getAssets(), "fonts/RobotoCondensed-Regular.ttf");
		}
		setTypeface(font);
	}

}
