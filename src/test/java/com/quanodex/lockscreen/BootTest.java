/*
 * Robolectric tests of what boot and screen broadcasts start. Boot should start sr and the lock
 * activity. Screen-off should reach the lock only while an sr instance is alive, and the "lock"
 * preference set to false should stop both.
 */
package com.quanodex.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class BootTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowApplication host = shadowOf(app);

    @Before
    public void grantOverlay() {
        ShadowSettings.setCanDrawOverlays(true);
    }

    private void broadcast(String action) {
        app.sendBroadcast(new Intent(action));
        // Broadcasts are delivered through the main looper, so it is idled before anything is
        // checked.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void bootStartsTheServiceAndTheLock() {
        broadcast(Intent.ACTION_BOOT_COMPLETED);

        assertEquals(sr.class.getName(), host.getNextStartedService().getComponent().getClassName());
        Intent lock = host.getNextStartedActivity();
        assertEquals(LockScreenActivity.class.getName(), lock.getComponent().getClassName());
        // Masking limits the check to the one flag, which a start from outside an activity needs.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, lock.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Test
    public void screenOffReachesTheLockWhileTheServiceRuns() {
        // Only create is run, which is where sr registers its receiver for screen on and off.
        ServiceController<sr> service = Robolectric.buildService(sr.class).create();
        broadcast(Intent.ACTION_SCREEN_OFF);
        assertEquals(LockScreenActivity.class.getName(), host.getNextStartedActivity().getComponent().getClassName());

        // Destroying the service unregisters that receiver, so the second screen-off must start
        // nothing.
        service.destroy();
        broadcast(Intent.ACTION_SCREEN_OFF);
        assertNull(host.getNextStartedActivity());
    }

    @Test
    public void nothingStartsWithLockingOff() {
        // commit writes synchronously, so the value is in place before the broadcasts.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("lock", false).commit();
        Robolectric.buildService(sr.class).create();
        broadcast(Intent.ACTION_BOOT_COMPLETED);
        broadcast(Intent.ACTION_SCREEN_ON);

        assertNull(host.getNextStartedService());
        assertNull(host.getNextStartedActivity());
    }
}
