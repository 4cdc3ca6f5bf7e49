/*
 * Turns touches on a 3x3 grid into an ordered list of cells and draws the dots and the trail
 * joining them. Touch events feed addCellAt. It maps a point to a cell, skips misses and cells
 * already taken, and inserts any cell the finger jumped over before calling addCell. addCell keeps
 * the list and the chosen grid in step and tells the listener. A new down clears the last pattern,
 * an up hands the listener a copy, and onDraw reads the same state with the display mode, stealth
 * flag and last finger point.
 */
package com.quanodex.lockscreen;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A 3x3 grid of dots joined by touch into a pattern. Each cell joins the pattern once, and a cell
 * passed over between two chosen ones joins too.
 */
public class LockPatternView extends View {

	public enum DisplayMode {
		Correct, Wrong
	}

	public interface OnPatternListener {
		void onPatternStart();

		void onPatternCleared();

		void onPatternCellAdded(List<Cell> pattern);

		/**
		 * Both overloads are called for every added cell, with the live pattern list rather than a
		 * copy.
		 */
		void onPatternCellAdded(List<Cell> pattern, MotionEvent last_event);

		void onPatternDetected(List<Cell> pattern);
	}

	/** One dot of the grid. */
	public static class Cell {
		final int row;
		final int column;

		Cell(int row, int column) {
			this.row = row;
			this.column = column;
		}
	}

	/** A touch this close to a dot's centre, as a part of the cell's size, picks the dot. */
	private static final float HIT_RADIUS = 0.35f;

	private final List<Cell> pattern = new ArrayList<Cell>();
	/**
	 * Indexed [row][column]; it mirrors pattern so that membership is checked without a search.
	 */
	private final boolean[][] chosen = new boolean[3][3];
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnPatternListener listener;
	DisplayMode displayMode = DisplayMode.Correct;
	private boolean inStealthMode;
	private boolean tactileFeedbackEnabled = true;
	private boolean inProgress;
	private float fingerX;
	private float fingerY;

	public LockPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnPatternListener(OnPatternListener listener) {
		this.listener = listener;
	}

	public void setTactileFeedbackEnabled(boolean enabled) {
		tactileFeedbackEnabled = enabled;
	}

	public void setInStealthMode(boolean inStealthMode) {
		this.inStealthMode = inStealthMode;
		invalidate();
	}

	public void setDisplayMode(DisplayMode displayMode) {
		this.displayMode = displayMode;
		invalidate();
	}

	public void clearPattern() {
		pattern.clear();
		for (boolean[] row : chosen) {
			Arrays.fill(row, false);
		}
		inProgress = false;
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A touch on a finished pattern starts afresh, and the listener hears of the
				// clearing before any new start.
				if (!pattern.isEmpty()) {
					clearPattern();
					if (listener != null) {
						listener.onPatternCleared();
					}
				}
				inProgress = true;
				addCellAt(event.getX(), event.getY(), event);
				break;
			case MotionEvent.ACTION_MOVE:
				// Replaying the batched points keeps a quick swipe from skipping a cell it crossed
				// between two events.
				for (int i = 0; i < event.getHistorySize(); i++) {
					addCellAt(event.getHistoricalX(i), event.getHistoricalY(i), event);
				}
				addCellAt(event.getX(), event.getY(), event);
				break;
			case MotionEvent.ACTION_UP:
				inProgress = false;
				if (!pattern.isEmpty() && listener != null) {
					listener.onPatternDetected(new ArrayList<Cell>(pattern));
				}
				break;
			default:
				// Other actions are not consumed and leave the finger point as it was.
				return false;
		}
		fingerX = event.getX();
		fingerY = event.getY();
		invalidate();
		return true;
	}

	/** Adds the cell under the finger, after the one passed over on the way to it. */
	private void addCellAt(float x, float y, MotionEvent event) {
		float cellWidth = getWidth() / 3f;
		float cellHeight = getHeight() / 3f;
		// With a 300-pixel-wide view each cell is 100 wide, so x = 250 gives column 2. The x < 0
		// test is needed because the cast rounds -50 / 100 toward zero, to column 0.
		int column = (int) (x / cellWidth);
		int row = (int) (y / cellHeight);
		// For 100-pixel cells the hit radius is 35 pixels, so a point 10 pixels from a centre
		// picks that dot and one near a cell's edge picks none.
		if (x < 0 || y < 0 || column > 2 || row > 2 || chosen[row][column]
				|| Math.hypot(x - (column + 0.5f) * cellWidth, y - (row + 0.5f) * cellHeight)
				> HIT_RADIUS * Math.min(cellWidth, cellHeight)) {
			return;
		}
		if (!pattern.isEmpty()) {
			Cell last = pattern.get(pattern.size() - 1);
			int rowStep = row - last.row;
			int columnStep = column - last.column;
			// Only a step of two rows or two columns (or both) has a cell halfway along it.
			if (rowStep % 2 == 0 && columnStep % 2 == 0 && !chosen[last.row + rowStep / 2][last.column + columnStep / 2]) {
				addCell(new Cell(last.row + rowStep / 2, last.column + columnStep / 2), event);
			}
		}
		addCell(new Cell(row, column), event);
	}

	private void addCell(Cell cell, MotionEvent event) {
		// chosen is set before the listener runs, so any callback already sees the cell as taken.
		chosen[cell.row][cell.column] = true;
		pattern.add(cell);
		if (tactileFeedbackEnabled) {
			// The flags make the buzz happen even when the view or the system has haptics turned
			// off.
			performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
					HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING | HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
		}
		if (listener != null) {
			// onPatternStart fires once, for the first cell, ahead of that cell's two cell-added
			// calls.
			if (pattern.size() == 1) {
				listener.onPatternStart();
			}
			listener.onPatternCellAdded(pattern);
			listener.onPatternCellAdded(pattern, event);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cellWidth = getWidth() / 3f;
		float cellHeight = getHeight() / 3f;
		// Dots are a tenth of the smaller cell side, and chosen ones are half again as large.
		float dotRadius = Math.min(cellWidth, cellHeight) / 10;
		// Stealth mode hides both the trail and which dots are lit.
		boolean showTrail = !inStealthMode && !pattern.isEmpty();
		int trailColour = displayMode == DisplayMode.Wrong ? Color.RED : Color.WHITE;
		paint.setStyle(Paint.Style.FILL);
		for (int row = 0; row < 3; row++) {
			for (int column = 0; column < 3; column++) {
				boolean lit = showTrail && chosen[row][column];
				paint.setColor(lit ? trailColour : Color.LTGRAY);
				canvas.drawCircle((column + 0.5f) * cellWidth, (row + 0.5f) * cellHeight,
						lit ? dotRadius * 1.5f : dotRadius, paint);
			}
		}
		if (showTrail) {
			Path trail = new Path();
			for (Cell cell : pattern) {
				float x = (cell.column + 0.5f) * cellWidth;
				float y = (cell.row + 0.5f) * cellHeight;
				if (trail.isEmpty()) {
					trail.moveTo(x, y);
				} else {
					trail.lineTo(x, y);
				}
			}
			// While the finger is still down, the trail runs on from the last cell to it.
			if (inProgress) {
				trail.lineTo(fingerX, fingerY);
			}
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(dotRadius);
			paint.setColor(trailColour);
			canvas.drawPath(trail, paint);
		}
	}
}
