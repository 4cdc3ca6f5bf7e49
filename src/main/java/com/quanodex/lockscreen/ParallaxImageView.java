package com.quanodex.lockscreen;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A background that follows the device's tilt. The image is drawn larger than the view, and the
 * tilt read from the accelerometer moves it within that spare room.
 */
public class ParallaxImageView extends ImageView implements SensorEventListener {

	/** How much larger than the view the image is drawn. */
	private static final float OVERSCALE = 1.2f;

	private final SensorManager sensorManager;
	/** Tilt along each axis, from -1 (fully one way) to 1 (fully the other). */
	private float tiltX;
	private float tiltY;

	public ParallaxImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		setScaleType(ScaleType.MATRIX);
	}

	public void registerSensorManager() {
		sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_GAME);
	}

	public void unregisterSensorManager() {
		sensorManager.unregisterListener(this);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		tiltX = Math.max(-1, Math.min(1, event.values[0] / SensorManager.GRAVITY_EARTH));
		tiltY = Math.max(-1, Math.min(1, event.values[1] / SensorManager.GRAVITY_EARTH));
		updateImageMatrix();
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	protected boolean setFrame(int l, int t, int r, int b) {
		boolean changed = super.setFrame(l, t, r, b);
		updateImageMatrix();
		return changed;
	}

	/** Scales the image to cover the view with room to spare and shifts it by the tilt. */
	private void updateImageMatrix() {
		Drawable d = getDrawable();
		if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0 || getWidth() == 0) {
			return;
		}
		float scale = OVERSCALE * Math.max(getWidth() / (float) d.getIntrinsicWidth(),
				getHeight() / (float) d.getIntrinsicHeight());
		float spareX = d.getIntrinsicWidth() * scale - getWidth();
		float spareY = d.getIntrinsicHeight() * scale - getHeight();
		Matrix matrix = new Matrix();
		matrix.setScale(scale, scale);
		matrix.postTranslate(-spareX * (1 + tiltX) / 2, -spareY * (1 + tiltY) / 2);
		setImageMatrix(matrix);
	}
}
