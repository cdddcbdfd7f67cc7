/*
 * Helper that attaches a ButteryProgressBar to an activity's window content.
 */
package com.calnenix.utils;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class ButteryProgressUtils {

	/**
	 * Lays the bar across the top of the activity's content, over its views.
	 */
	public static void initProgress(Activity activity, ButteryProgressBar progressBar) {
		// Converts 4 dp to pixels by the screen density; at density 2.0 this gives 8 px.
		int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
				activity.getResources().getDisplayMetrics());
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, height, Gravity.TOP);
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		// This must run after setContentView; a bar that already has a parent makes addView throw.
		content.addView(progressBar, params);
	}
}
