/*
 * Robolectric tests that drive LockScreenActivity through its window overlay. They start it with
 * chosen preferences and find the overlay among the views the shadow WindowManager holds. They
 * then press buttons, swipe the pager or draw on the pattern view. Finally they check pages,
 * images, text, the vibrator, the unlock sound and whether the overlay is gone. Shared setup
 * grants the overlay permission and registers the sound's media, and the default time zone is put
 * back after each test because one test replaces it.
 */
package com.quanodex.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class LockScreenActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private final TimeZone zone = TimeZone.getDefault();
    private ActivityController<LockScreenActivity> controller;
    private ShadowMediaPlayer sound;

    @Before
    public void grantHost() {
        ShadowSettings.setCanDrawOverlays(true);
        // Gives raw resource a a 200 ms length and no preparation delay. The create listener keeps
        // the shadow of the newest MediaPlayer, so assertUnlocked can check that it was started.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.a),
                new ShadowMediaPlayer.MediaInfo(200, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> sound = shadow);
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    private View start() {
        // setup runs create, start and resume; idling then runs what those steps posted before the
        // overlay is looked up.
        controller = Robolectric.buildActivity(LockScreenActivity.class).setup();
        ShadowLooper.idleMainLooper();
        return overlay();
    }

    /** The lock screen's overlay among the windows added through the application's WindowManager. */
    static View overlay() {
        // Returns null once the overlay has been removed, which is how the tests see an unlock.
        ShadowWindowManagerImpl windows = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE));
        for (View view : windows.getViews()) {
            if (view.findViewById(R.id.pager) != null) {
                return view;
            }
        }
        return null;
    }

    private static void touch(View view, int action, float x, float y, long time) {
        // Down time 0 and no meta state; only the event time changes between the steps of a
        // gesture.
        view.dispatchTouchEvent(MotionEvent.obtain(0, time, action, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    private static void swipe(View view, float fromX, float toX) {
        float y = view.getHeight() / 2f;
        touch(view, MotionEvent.ACTION_DOWN, fromX, y, 0);
        // Five moves 20 ms apart and an up at 120 ms give the pager a steady drag. Going left to
        // right moves it to the page with the lower index, here from page 1 to page 0.
        for (int step = 1; step <= 5; step++) {
            touch(view, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * step / 5, y, step * 20);
        }
        touch(view, MotionEvent.ACTION_UP, toX, y, 120);
    }

    /** Draws the cells, given as row * 3 + column, by touch. */
    private static void draw(View patternView, int... cells) {
        float cellWidth = patternView.getWidth() / 3f;
        float cellHeight = patternView.getHeight() / 3f;
        for (int i = 0; i < cells.length; i++) {
            // Cell 5 is column 2, row 1, so it is touched 2.5 cell widths across and 1.5 cell
            // heights down. The first cell takes the down and the rest take moves.
            touch(patternView, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE,
                    (cells[i] % 3 + 0.5f) * cellWidth, (cells[i] / 3 + 0.5f) * cellHeight, i * 20);
        }
        // An up adds no cell in LockPatternView, so where it lands does not matter.
        touch(patternView, MotionEvent.ACTION_UP, 0, 0, cells.length * 20);
    }

    private static int resourceOf(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private void assertUnlocked() {
        assertNull(overlay());
        assertTrue(controller.get().isFinishing());
        // Every unlock is expected to vibrate for 200 ms and start the sound.
        assertEquals(200, shadowOf(app.getSystemService(Vibrator.class)).getMilliseconds());
        assertEquals(ShadowMediaPlayer.State.STARTED, sound.getState());
    }

    /** Waits out the lock screen's one-second pause, as its background task sleeps in real time. */
    private static void waitFor(View view, int id, CharSequence text) throws InterruptedException {
        // Polls for up to five seconds of real time, idling the looper between sleeps so posted
        // updates land. On timeout it returns quietly and the next assertion fails.
        long end = SystemClock.uptimeMillis() + 5000;
        while (!((TextView) view.findViewById(id)).getText().toString().contentEquals(text)
                && SystemClock.uptimeMillis() < end) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void clockPageShowsTheStoredChoices() {
        // The test expects "bg" 5 to show drawable e, "Shape" 3 to leave only aa3 visible, and
        // "po" false to hide po.
        prefs.edit().putInt("bg", 5).putInt("Shape", 3).putBoolean("po", false).putBoolean("anim", false).commit();
        View lock = start();

        // Page 1 is the clock, the page shown at start.
        assertEquals(1, ((LockPager) lock.findViewById(R.id.pager)).getCurrentItem());
        // Hours run from 01 to 12 here, with AM or PM in the separate view.
        assertTrue(((TextView) lock.findViewById(R.id.textView1)).getText().toString().matches("(0[1-9]|1[0-2]):[0-5]\\d"));
        assertTrue(((TextView) lock.findViewById(R.id.textView5)).getText().toString().matches("AM|PM"));
        assertTrue(((TextView) lock.findViewById(R.id.textView2)).getText().toString().matches("\\w+ \\d\\d:\\w+:\\d{4}"));
        assertEquals(View.INVISIBLE, lock.findViewById(R.id.po).getVisibility());
        int[] shapes = {R.id.aa1, R.id.aa2, R.id.aa3, R.id.aa4, R.id.aa5, R.id.aa6, R.id.aa7, R.id.aa8, R.id.aa9, R.id.aa10, R.id.aa11};
        for (int shape : shapes) {
            assertEquals(shape == R.id.aa3 ? View.VISIBLE : View.INVISIBLE, lock.findViewById(shape).getVisibility());
        }
        assertEquals(R.drawable.e, resourceOf((ImageView) lock.findViewById(android.R.id.background)));
        // No sensor listener is expected with these choices.
        assertTrue(shadowOf(app.getSystemService(SensorManager.class)).getListeners().isEmpty());
    }

    @Test
    public void twentyFourHourClockShowsMidnightAsZero() {
        long dayMillis = 24 * 3600 * 1000;
        long now = new Date().getTime();
        // The offset puts local time a quarter hour past midnight. At 10:00 UTC, now % dayMillis
        // is 36,000,000, so the offset is 900,000 - 36,000,000 = -35,100,000 ms and 10:00 becomes
        // 00:15.
        TimeZone.setDefault(new SimpleTimeZone((int) (15 * 60 * 1000 - now % dayMillis), "quarter past midnight"));
        prefs.edit().putBoolean("format", true).commit();
        View lock = start();

        assertTrue(((TextView) lock.findViewById(R.id.textView1)).getText().toString().startsWith("00:"));
        // The 24-hour clock leaves the AM/PM view empty.
        assertEquals("", ((TextView) lock.findViewById(R.id.textView5)).getText().toString());
    }

    @Test
    public void ringingCallRemovesTheLock() {
        start();
        // Setting the call state notifies the registered phone listeners, and ringing is expected
        // to drop the lock.
        shadowOf(controller.get().getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");

        assertNull(overlay());
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void withoutTheOverlayPermissionNoLockIsShown() {
        ShadowSettings.setCanDrawOverlays(false);
        controller = Robolectric.buildActivity(LockScreenActivity.class).setup();
        // Even through a full lifecycle, no overlay is ever added.
        controller.pause().stop().destroy();

        assertNull(overlay());
    }

    @Test
    public void unlockingEndsTheClockAndTheCallListener() throws InterruptedException {
        View pager = start().findViewById(R.id.pager);
        swipe(pager, 20, pager.getWidth() - 20);
        controller.pause().stop().destroy();

        // join waits up to five seconds for the clock thread to stop after destroy.
        controller.get().clockThread.join(5000);
        assertFalse(controller.get().clockThread.isAlive());
        // LISTEN_NONE shows that the phone listener was removed.
        assertEquals(PhoneStateListener.LISTEN_NONE, shadowOf(controller.get().getSystemService(TelephonyManager.class)).getEventFlags());
    }

    @Test
    public void slidingToPageZeroUnlocks() {
        View pager = start().findViewById(R.id.pager);
        swipe(pager, 20, pager.getWidth() - 20);

        assertUnlocked();
    }

    @Test
    public void patternPageFreezesPagingUntilBack() {
        // The test expects "2" set to 2 to put the pattern pad on page 0 and to freeze paging
        // while it is shown.
        prefs.edit().putInt("2", 2).commit();
        View lock = start();
        LockPager pager = lock.findViewById(R.id.pager);
        swipe(pager, 20, pager.getWidth() - 20);
        assertEquals(0, pager.getCurrentItem());

        // A swipe back toward page 1 goes nowhere, and the lock stays.
        swipe(pager, pager.getWidth() - 20, 20);
        assertEquals(0, pager.getCurrentItem());
        assertNotNull(overlay());

        // buttonDeleteBack is expected to return to the clock page and let swipes move pages
        // again.
        lock.findViewById(R.id.buttonDeleteBack).performClick();
        assertEquals(1, pager.getCurrentItem());
        swipe(pager, 20, pager.getWidth() - 20);
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void backgroundFollowsTheTiltWhileResumed() {
        SensorManager sensors = app.getSystemService(SensorManager.class);
        // The shadow sensor manager has no accelerometer until one is added here.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        ImageView background = start().findViewById(android.R.id.background);
        assertTrue(shadowOf(sensors).hasListener((ParallaxImageView) background));

        float[] before = new float[9];
        background.getImageMatrix().getValues(before);
        // With GRAVITY_EARTH about 9.81, x = 5 gives tiltX about 0.51 and y = -3 gives tiltY about
        // -0.31. The x shift goes from -spareX / 2 at rest to about -0.755 * spareX, so matrix
        // value 2 drops. The y shift goes from -0.5 * spareY to about -0.347 * spareY, so value 5
        // rises; both hold because OVERSCALE leaves positive spare room.
        SensorEvent tilt = SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] {5, -3, 7}).build();
        shadowOf(sensors).sendSensorEventToListeners(tilt);
        float[] after = new float[9];
        background.getImageMatrix().getValues(after);
        assertTrue(after[2] < before[2]);
        assertTrue(after[5] > before[5]);

        // Pausing is expected to unregister the view from the sensor manager.
        controller.pause();
        assertFalse(shadowOf(sensors).hasListener((ParallaxImageView) background));
    }

    @Test
    public void rightPinFillsTheDotsAndUnlocks() {
        // The test expects "2" set to 1 to put the PIN pad in use, with "p" as the PIN.
        prefs.edit().putInt("2", 1).putString("p", "4071").commit();
        View lock = start();
        lock.findViewById(R.id.button4).performClick();
        lock.findViewById(R.id.button0).performClick();
        lock.findViewById(R.id.button7).performClick();
        // pinBox indexes count from 0, so three digits fill box 2 and leave box 3 empty.
        assertEquals(R.drawable.filled_dot, resourceOf((ImageView) lock.findViewById(R.id.pinBox2)));
        assertEquals(R.drawable.empty_dot, resourceOf((ImageView) lock.findViewById(R.id.pinBox3)));

        lock.findViewById(R.id.button1).performClick();
        assertUnlocked();
    }

    @Test
    public void wrongPinLocksThePadForAboutASecond() throws InterruptedException {
        prefs.edit().putInt("2", 1).putString("p", "4071").commit();
        View lock = start();
        for (int i = 0; i < 4; i++) {
            lock.findViewById(R.id.button4).performClick();
        }
        assertEquals(app.getString(R.string.wrong_pin), ((TextView) lock.findViewById(R.id.statusMessage)).getText().toString());
        // A press during the pause leaves the four dots filled rather than starting a new entry.
        lock.findViewById(R.id.button4).performClick();
        assertEquals(R.drawable.filled_dot, resourceOf((ImageView) lock.findViewById(R.id.pinBox3)));

        waitFor(lock, R.id.statusMessage, "");
        // Once the message clears, the dots are emptied and the right PIN is accepted.
        assertEquals(R.drawable.empty_dot, resourceOf((ImageView) lock.findViewById(R.id.pinBox0)));
        for (char digit : "4071".toCharArray()) {
            lock.findViewById(buttonFor(digit)).performClick();
        }
        assertUnlocked();
    }

    private static int buttonFor(char digit) {
        // digit - '0' turns a character such as '7' into the index 7.
        return new int[] {R.id.button0, R.id.button1, R.id.button2, R.id.button3, R.id.button4,
                R.id.button5, R.id.button6, R.id.button7, R.id.button8, R.id.button9}[digit - '0'];
    }

    @Test
    public void deleteDropsTheLastDigitThenReturnsToTheClock() {
        prefs.edit().putInt("2", 1).putString("p", "4071").commit();
        View lock = start();
        LockPager pager = lock.findViewById(R.id.pager);
        // setCurrentItem reaches the PIN pad on page 0 without a swipe.
        pager.setCurrentItem(0);
        View delete = lock.findViewById(R.id.buttonDeleteBack);
        lock.findViewById(R.id.button4).performClick();
        lock.findViewById(R.id.button0).performClick();

        // A real down and up, rather than performClick, goes through the button's own touch
        // handling. Idling 500 ms lets whatever that posts run before the dots are read.
        touch(delete, MotionEvent.ACTION_DOWN, 10, 10, 0);
        touch(delete, MotionEvent.ACTION_UP, 10, 10, 50);
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(R.drawable.empty_dot, resourceOf((ImageView) lock.findViewById(R.id.pinBox1)));
        assertEquals(R.drawable.filled_dot, resourceOf((ImageView) lock.findViewById(R.id.pinBox0)));

        // With one digit left, a click deletes it and stays on page 0; with none left, a click
        // goes back to page 1.
        delete.performClick();
        assertEquals(0, pager.getCurrentItem());
        delete.performClick();
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void rightPatternUnlocks() {
        // SHA-1 of the bytes 0 1 2 5 8, taken outside this code; 1 is the cell passed over from 0 to 2.
        prefs.edit().putInt("2", 2).putString("pass", "ffec1e70d113b0b96c7e6cb2b33460e24407a96e").commit();
        View lock = start();
        ((LockPager) lock.findViewById(R.id.pager)).setCurrentItem(0);
        // Both 2 to 5 and 5 to 8 are one-row steps, so no more cells are added there.
        draw(lock.findViewById(R.id.lock_pattern_view), 0, 2, 5, 8);

        assertUnlocked();
    }

    @Test
    public void shortAndWrongPatternsAreRefused() throws InterruptedException {
        prefs.edit().putInt("2", 2).putString("pass", "ffec1e70d113b0b96c7e6cb2b33460e24407a96e").commit();
        View lock = start();
        ((LockPager) lock.findViewById(R.id.pager)).setCurrentItem(0);
        LockPatternView patternView = lock.findViewById(R.id.lock_pattern_view);
        TextView error = lock.findViewById(R.id.error);

        // Three cells are refused with the Wrong display but no error text.
        draw(patternView, 0, 1, 2);
        assertEquals(LockPatternView.DisplayMode.Wrong, patternView.displayMode);
        assertEquals("", error.getText().toString());

        // The same cells in reverse order give other bytes, so the hash differs, the error text
        // shows and the lock stays.
        draw(patternView, 8, 5, 2, 1, 0);
        assertEquals(LockPatternView.DisplayMode.Wrong, patternView.displayMode);
        assertEquals(app.getString(R.string.wrong_pattern), error.getText().toString());
        assertNotNull(overlay());
        waitFor(lock, R.id.error, "");
        assertEquals("", error.getText().toString());
    }
}
