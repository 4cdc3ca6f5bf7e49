/*
 * Robolectric tests of activity g and its static calculateInSampleSize, driven through its views
 * and the "bg" preference. Saving is expected to store the previewed choice and have
 * LockScreenActivity show it. Cancel and back are expected to keep the value stored before.
 */
package com.quanodex.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class gTest {

    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    private static int resourceOf(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void saveStoresThePreviewedBackgroundForTheLock() {
        prefs.edit().putInt("bg", 3).commit();
        g picker = Robolectric.buildActivity(g.class).setup().get();
        ImageView preview = (ImageView) picker.findViewById(R.id.image1);
        // With "bg" at 3, the preview is expected to show drawable c.
        assertEquals(R.drawable.c, resourceOf(preview));
        // Drawable a is 90 by 160, so decodeBitmap halves it toward its 60 by 100 target.
        assertEquals(45, ((BitmapDrawable) ((ImageView) picker.findViewById(R.id.imageView1)).getDrawable()).getBitmap().getWidth());

        // imageView7 is expected to preview drawable g; button1 then stores 7 and finishes.
        picker.findViewById(R.id.imageView7).performClick();
        assertEquals(R.drawable.g, resourceOf(preview));
        picker.findViewById(R.id.button1).performClick();
        assertEquals(7, prefs.getInt("bg", 1));
        assertTrue(picker.isFinishing());

        // Without the overlay permission the lock adds no overlay, so there would be nothing to
        // read.
        ShadowSettings.setCanDrawOverlays(true);
        Robolectric.buildActivity(LockScreenActivity.class).setup();
        // overlay() is shared with LockScreenActivityTest and searches the application's
        // WindowManager.
        assertEquals(R.drawable.g, resourceOf((ImageView) LockScreenActivityTest.overlay().findViewById(android.R.id.background)));
    }

    @Test
    public void cancelAndBackKeepTheStoredBackground() {
        prefs.edit().putInt("bg", 3).commit();
        g picker = Robolectric.buildActivity(g.class).setup().get();
        picker.findViewById(R.id.imageView7).performClick();
        // button2 finishes without storing the previewed choice.
        picker.findViewById(R.id.button2).performClick();
        assertTrue(picker.isFinishing());

        g again = Robolectric.buildActivity(g.class).setup().get();
        again.findViewById(R.id.imageView9).performClick();
        // Back also finishes, and the stored 3 stays.
        again.onBackPressed();
        assertTrue(again.isFinishing());
        // The default of 1 would come back only if "bg" had been removed.
        assertEquals(3, prefs.getInt("bg", 1));
    }

    @Test
    public void sampleSizeFollowsTheShorterSide() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = 1000;
        options.outHeight = 600;
        // For a 60 by 100 target the test expects 6 here, and 10 with the sides swapped.
        assertEquals(6, g.calculateInSampleSize(options, 60, 100));
        options.outWidth = 600;
        options.outHeight = 1000;
        assertEquals(10, g.calculateInSampleSize(options, 60, 100));
        options.outWidth = 50;
        options.outHeight = 90;
        // An image smaller than the target on both sides is expected to keep sample size 1, which
        // is full size.
        assertEquals(1, g.calculateInSampleSize(options, 60, 100));
    }
}
