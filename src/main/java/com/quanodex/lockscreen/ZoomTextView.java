package com.quanodex.lockscreen;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.TextView;

/** A TextView whose text size follows a two-finger pinch, from half to four times its own size. */
public class ZoomTextView extends TextView {

	private final ScaleGestureDetector detector;

	public ZoomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		final float minSize = getTextSize() / 2;
		final float maxSize = getTextSize() * 4;
		detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float size = getTextSize() * detector.getScaleFactor();
				setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.max(minSize, Math.min(maxSize, size)));
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A pinch is this view's, not a scroll of the page around it.
		if (event.getPointerCount() > 1) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		detector.onTouchEvent(event);
		return true;
	}
}
