/*
 * Robolectric test of the pp activity: its text view must use the font from a.ttf and get a larger
 * text size after a two-finger pinch outward. The pinch is built by hand as raw touch events and
 * dispatched to the text view's parent rather than to the text itself.
 */
package com.quanodex.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ppTest {

    /** Two fingers on a line through y = 100, at centre 160 and the given distance apart. */
    private static MotionEvent pinch(int action, float apart, long time) {
        MotionEvent.PointerProperties[] fingers = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] places = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        for (int i = 0; i < 2; i++) {
            fingers[i].id = i;
            fingers[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            // Finger 0 goes left and finger 1 goes right of x = 160 by half the gap, so a gap of
            // 100 puts them at 110 and 210.
            places[i].x = 160 + (i == 0 ? -apart : apart) / 2;
            places[i].y = 100;
        }
        // Event with down time 0, two pointers, no meta or button state, precision 1 on both axes
        // and device, edge flags, source and flags all 0.
        return MotionEvent.obtain(0, time, action, 2, fingers, places, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void textIsInTheAppFontAndGrowsWithAPinchOutward() {
        pp page = Robolectric.buildActivity(pp.class).setup().get();
        TextView text = (TextView) page.findViewById(R.id.pp);
        assertEquals("a.ttf", shadowOf(text.getTypeface()).getFontDescription().getFamilyName());
        float before = text.getTextSize();

        View scroll = (View) text.getParent();
        // The first finger lands at x = 110, where finger 0 of a 100-wide pinch sits, so pointer 0
        // does not jump when the second finger joins.
        scroll.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 110, 100, 0));
        // Pointer index 1 is packed into the action bits to mark the second finger going down.
        scroll.dispatchTouchEvent(pinch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 10));
        for (int step = 1; step <= 10; step++) {
            // Ten moves widen the gap by 20 each, from 120 to 300, 20 ms apart.
            scroll.dispatchTouchEvent(pinch(MotionEvent.ACTION_MOVE, 100 + step * 20, 10 + step * 20));
        }
        // Only growth is required, not any amount.
        assertTrue(text.getTextSize() > before);
    }
}
