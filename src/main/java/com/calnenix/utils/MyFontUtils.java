/*
 * Loads a bundled TTF typeface from the app assets through the supplied Context; each
 * getEnglishFont call creates a new Typeface.
 */
package com.calnenix.utils;

import android.content.Context;
import android.graphics.Typeface;

public class MyFontUtils {

	private Context mContext;

	public MyFontUtils(Context mContext) {

		this.mContext = mContext;
	}

	public Typeface getEnglishFont() {
		Typeface tf = Typeface.createFromAsset(mContext.getAssets(),
				"Montserrat-Regular.ttf");
		return tf;
	}

}
