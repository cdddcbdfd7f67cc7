package com.calnenix.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.View;

/**
 * A thin indeterminate bar: a segment that sweeps from left to right while the view is shown.
 */
public class ButteryProgressBar extends View {

	private static final int SWEEP_DURATION = 1200;

	private Paint mPaint = new Paint();
	private long mStartTime = SystemClock.uptimeMillis();

	public ButteryProgressBar(Context context) {
		super(context);
		mPaint.setColor(Color.parseColor("#33B5E5"));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		float fraction = ((SystemClock.uptimeMillis() - mStartTime) % SWEEP_DURATION)
				/ (float) SWEEP_DURATION;
		float segment = width / 3f;
		float left = fraction * (width + segment) - segment;
		canvas.drawRect(left, 0, left + segment, getHeight(), mPaint);
		// Redraw on the next frame only while the bar can be seen.
		if (isShown()) {
			postInvalidateOnAnimation();
		}
	}
}
