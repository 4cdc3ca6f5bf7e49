/*
 * Grows a partly transparent white circle over a layout's children from where a finger lifts, then
 * clicks. Each lift starts a 200 ms animator. Its updates set the radius and redraw, and its end
 * clears the radius and calls performClick, so the click comes only after the circle has run its
 * course.
 */
package com.quanodex.lockscreen;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * A key that answers a touch with a circle growing from the touch point over its content, and
 * clicks once the circle has filled it.
 */
public class CircleRippleLayout extends FrameLayout {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float rippleX;
	private float rippleY;
	private float rippleRadius;

	public CircleRippleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(0x55FFFFFF);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			rippleX = event.getX();
			rippleY = event.getY();
			// The diagonal is at least as far as any corner lies from a point inside the view, so
			// the circle covers the whole view wherever the lift is; a 300 by 400 view ends at
			// radius 500.
			ValueAnimator ripple = ValueAnimator.ofFloat(0, (float) Math.hypot(getWidth(), getHeight()));
			ripple.setDuration(200);
			ripple.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					rippleRadius = (Float) animation.getAnimatedValue();
					invalidate();
				}
			});
			ripple.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					rippleRadius = 0;
					invalidate();
					performClick();
				}
			});
			ripple.start();
		}
		// Consuming every action, the down included, is what lets the up reach this view at all.
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Drawing after the children puts the circle on top of them.
		super.dispatchDraw(canvas);
		if (rippleRadius > 0) {
			canvas.drawCircle(rippleX, rippleY, rippleRadius, paint);
		}
	}
}
