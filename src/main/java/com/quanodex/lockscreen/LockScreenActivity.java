/*
 * Shows a full-screen lock overlay above the system keyguard. The overlay goes away when the user
 * swipes, enters the stored four-digit PIN or draws the stored pattern, or when a call rings or
 * goes off hook. When overlays are allowed, onCreate disables the keyguard, builds a two-page
 * LockPager from the main layout and adds it to the WindowManager as an overlay window. my_adapter
 * fills page 1 with the clock from slidelock, and page 0 with pinLock or patternlock, chosen by
 * the preference "2". Each user unlock ends with optional vibration and sound, then
 * winMan.removeView(wrapperView) and finish; the call listener removes and finishes without
 * feedback.
 */
package com.quanodex.lockscreen;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class LockScreenActivity extends ActionBarActivity {
    /**
     * Page count for the pager and my_adapter: page 0 holds the PIN or pattern lock, page 1 the
     * clock page that onCreate opens first.
     */
    private int num_pages = 2;
    private ImageView pinBox0;
    private ImageView pinBox1;
    private ImageView pinBox2;
    private ImageView pinBox3;
    /**
     * Holds the four dot views in entry order, so the dot for the n-th digit is at index n-1;
     * onCreate allocates the array and pinLock fills it.
     */
    private ImageView[] pinBoxArray;
    private TextView statusView;
    private ParallaxImageView backgroundImage;
    private Button button0;
    private Button button1;
    private Button button2;
    private Button button3;
    private Button button4;
    private Button button5;
    private Button button6;
    private Button button7;
    private Button button8;
    private Button button9;
    private CircleRippleLayout buttonDelete;
    private SvgImageView main1;
    private SvgImageView main2;
    private SvgImageView main3;
    private SvgImageView main4;
    private SvgImageView main5;
    private SvgImageView main6;
    private SvgImageView main7;
    private SvgImageView main8;
    private SvgImageView main9;
    private SvgImageView main10;
    private SvgImageView main11;
    /**
     * Replaced in onCreate by the preference "p". Only a four-character value can ever match,
     * because pressDigit compares only when exactly four digits have been entered.
     */
    private String userPin = "0";
    /**
     * Digits typed so far, from zero to four characters; pressDigit appends, the delete button
     * trims, and the reset task empties it.
     */
    private String userEntered;
    /**
     * Set after a wrong four-digit entry and cleared by LockKeyPadOperation about a second later;
     * while it is set, digit and delete presses are ignored.
     */
    private boolean keyPadLockedFlag = false;
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;
    private LockPatternView lockPatternView;
    private TypedValue mTypedValue = new TypedValue();
    private int mActionBarHeight;
    /**
     * Font loaded from the asset a.ttf in onCreate; it must be loaded before the pager builds its
     * pages, since every page applies it to its labels.
     */
    private Typeface tf;
    private LockPager pager;
    private ShimmerTextView tv;
    private Shimmer shimmer;
    /**
     * Pattern error label found in patternlock; checkPattern sets its text and ClearPatternError
     * empties it.
     */
    private TextView error;

    /**
     * Reads the width in physical pixels from the system resources, so it needs no activity
     * instance.
     */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * Returns the height in density-independent units, not pixels: 1920 px at density 3.0 gives
     * 640, and 1280 px at density 2.0 also gives 640.
     */
    public int getScreenHeight() {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager w = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        w.getDefaultDisplay().getMetrics(dm);
        return Math.round(dm.heightPixels / dm.density);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Everything below runs only on Android 5.1 and earlier, or when the user has allowed
        // drawing over other apps; the SDK test comes first, so canDrawOverlays is never called on
        // releases that lack it. Otherwise the activity stays empty and the lifecycle methods see
        // a null wrapperView.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1 || Settings.canDrawOverlays(this)) {
            KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
            // Disabling the system keyguard lets the overlay take its place; the returned
            // KeyguardLock is not kept in a field.
            KeyguardManager.KeyguardLock lock = keyguardManager.newKeyguardLock("keyguard");
            lock.disableKeyguard();
            pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            editor = pref.edit();
            wrapperView = new RelativeLayout(getBaseContext());
            View.inflate(this, R.layout.main, wrapperView);
            // Requests sticky immersive mode, hiding the status and navigation bars until the user
            // swipes in from an edge.
            wrapperView.getRootView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            WindowManager.LayoutParams params;
            // Android 8.0 and later accept TYPE_APPLICATION_OVERLAY for app overlays, so only
            // older releases use TYPE_SYSTEM_ERROR. Both get the same flags, so the window fills
            // the screen and shows over the keyguard.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                params = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                        WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD,
                        PixelFormat.TRANSLUCENT);

            } else {
                params = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                        WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD,
                        PixelFormat.TRANSLUCENT);

            }


            // Every unlock path removes wrapperView through this window manager, so it has to be
            // set before any page or listener can fire.
            winMan = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            getWindow().setAttributes(params);
            // Registers the call listener now, so a ringing or answered call takes the overlay
            // down.
            listenForCalls();
            pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            editor = pref.edit();
            wrapperView = new RelativeLayout(getBaseContext());
            View.inflate(this, R.layout.main, wrapperView);
            pager = (LockPager) wrapperView.findViewById(R.id.pager);
            pager.set_max_pages(num_pages);
            backgroundImage = (ParallaxImageView) wrapperView.findViewById(android.R.id.background);
            // The preference "bg" picks the backdrop. Values 1 to 15 choose a bundled drawable, 16
            // loads the image URI stored under "bgg", and any other value leaves the layout's own
            // background image.
            if (pref.getInt("bg", 1) == 1) {
                backgroundImage.setImageResource(R.drawable.a);
            } else if (pref.getInt("bg", 1) == 2) {
                backgroundImage.setImageResource(R.drawable.b);
            } else if (pref.getInt("bg", 1) == 3) {
                backgroundImage.setImageResource(R.drawable.c);
            } else if (pref.getInt("bg", 1) == 4) {
                backgroundImage.setImageResource(R.drawable.d);
            } else if (pref.getInt("bg", 1) == 5) {
                backgroundImage.setImageResource(R.drawable.e);
            } else if (pref.getInt("bg", 1) == 6) {
                backgroundImage.setImageResource(R.drawable.f);
            } else if (pref.getInt("bg", 1) == 7) {
                backgroundImage.setImageResource(R.drawable.g);
            } else if (pref.getInt("bg", 1) == 8) {
                backgroundImage.setImageResource(R.drawable.h);
            } else if (pref.getInt("bg", 1) == 9) {
                backgroundImage.setImageResource(R.drawable.i);
            } else if (pref.getInt("bg", 1) == 10) {
                backgroundImage.setImageResource(R.drawable.j);
            } else if (pref.getInt("bg", 1) == 11) {
                backgroundImage.setImageResource(R.drawable.k);
            } else if (pref.getInt("bg", 1) == 12) {
                backgroundImage.setImageResource(R.drawable.l);
            } else if (pref.getInt("bg", 1) == 13) {
                backgroundImage.setImageResource(R.drawable.m);
            } else if (pref.getInt("bg", 1) == 14) {
                backgroundImage.setImageResource(R.drawable.n);
            } else if (pref.getInt("bg", 1) == 15) {
                backgroundImage.setImageResource(R.drawable.o);
            } else if (pref.getInt("bg", 1) == 16) {
                Uri u = Uri.parse(pref.getString("bgg", ""));
                backgroundImage.setImageURI(u);
            }

            userEntered = "";
            // Sized for a four-digit PIN; pinLock fills the slots when page 0 is built.
            pinBoxArray = new ImageView[4];
            userPin = pref.getString("p", "0");
            // A stored PIN that is not exactly four characters, including the default "0", turns
            // the "pinlock" preference off, and commit saves that at once.
            if (userPin.length() != 4) {
                editor.putBoolean("pinlock", false);
                editor.commit();
            }
            // Created before the adapter so slidelock can start it on the shimmer text.
            shimmer = new Shimmer();

            tf = Typeface.createFromAsset(getAssets(), "a.ttf");
            // The adapter's pages read tf, shimmer, pinBoxArray and pref, so those are prepared
            // above. setCurrentItem(1) opens on the clock page, with the lock page to its left.
            pager.setAdapter(new my_adapter());
            pager.setCurrentItem(1);

            ViewPager.SimpleOnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    super.onPageSelected(position);
                    // In pattern mode, when the preference "2" equals 2, paging stops on the lock
                    // page, so only a pattern or the page's back button can move away; that button
                    // turns paging on again.
                    if (position == 0 && pref.getInt("2", 0) == 2) {
                        pager.setPagingEnabled(false);
                    }

                    // With the preference "2" at 0 there is nothing to enter: pinLock hides its rv
                    // section, and reaching page 0 unlocks at once with the same feedback and
                    // teardown as a correct PIN.
                    if (pref.getInt("2", 0) == 0 && position == 0) {
                        if (pref.getBoolean("vib", true)) {
                            Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                            v.vibrate(200);
                        }
                        if (pref.getBoolean("sound", true)) {
                            MediaPlayer mp = MediaPlayer.create(getBaseContext(), R.raw.a);
                            // Releases each unlock's player once its clip has finished playing.
                            mp.setOnCompletionListener(MediaPlayer::release);
                            mp.start();
                        }

                        // The overlay was added through winMan rather than set as the activity's
                        // content, so it is removed explicitly; finish alone does not take down a
                        // window added this way.
                        winMan.removeView(wrapperView);
                        finish();

                    }


                }


            };
            // The listener is attached after setCurrentItem(1), so opening on page 1 does not pass
            // through it.
            pager.setOnPageChangeListener(pageChangeListener);
            // Adding the view puts the lock on screen, using the overlay params chosen above.
            winMan.addView(wrapperView, params);

            // Screen-on, screen-off and boot broadcasts go to an rb instance. The receiver is kept
            // in mReceiver so onDestroy can unregister it.
            IntentFilter filter = new IntentFilter(android.content.Intent.ACTION_SCREEN_ON);
            filter.addAction(android.content.Intent.ACTION_SCREEN_OFF);
            filter.addAction(android.content.Intent.ACTION_BOOT_COMPLETED);
            mReceiver = new rb();
            registerReceiver(mReceiver, filter);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without the overlay permission onCreate set nothing up, so there is nothing to resume.
        if (wrapperView == null) {
            return;
        }
        // The immersive flags are applied again each time the activity comes back, so the bars are
        // hidden again.
        wrapperView.getRootView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        // The parallax background follows the device sensors only while the preference "anim" is
        // on; onPause and onDestroy check the same preference before unregistering.
        if (pref.getBoolean("anim", true)) {
            backgroundImage.registerSensorManager();
        }
    }

    @Override
    public void onPause() {
        // wrapperView is tested first because without the overlay permission pref was never
        // assigned.
        if (wrapperView != null && pref.getBoolean("anim", true)) {
            backgroundImage.unregisterSensorManager();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {


        // Only what onCreate set up is released; without the overlay permission that is nothing.
        // The receiver, the call listener and the clock thread would otherwise outlive the lock.
        if (wrapperView != null) {
            if (pref.getBoolean("anim", true)) {
                backgroundImage.unregisterSensorManager();
            }
            unregisterReceiver(mReceiver);
            ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(callStateListener, PhoneStateListener.LISTEN_NONE);
        }
        if (clockThread != null) {
            clockThread.interrupt();
        }
        super.onDestroy();
    }

    /**
     * Handles one digit button: it maps the button's id to its digit, records the digit and, on
     * the fourth digit, either unlocks or starts the wrong-PIN lockout. With stored PIN 1234,
     * pressing 1, 2 and 3 fills dots 0 to 2. Pressing 5 then fills dot 3, fails the comparison,
     * shows the wrong-PIN text in red and locks the pad for about a second.
     */
    private void pressDigit(View view, Button b) {
        String digit = null;
        //Check if keyPad is Locked
        if (!keyPadLockedFlag) {
            if (b.getId() == R.id.button0) {
                digit = "0";
            } else if (b.getId() == R.id.button1) {
                digit = "1";
            } else if (b.getId() == R.id.button2) {
                digit = "2";
            } else if (b.getId() == R.id.button3) {
                digit = "3";
            } else if (b.getId() == R.id.button4) {
                digit = "4";
            } else if (b.getId() == R.id.button5) {
                digit = "5";
            } else if (b.getId() == R.id.button6) {
                digit = "6";
            } else if (b.getId() == R.id.button7) {
                digit = "7";
            } else if (b.getId() == R.id.button8) {
                digit = "8";
            } else if (b.getId() == R.id.button9) {
                digit = "9";
            }

            // With room left, the digit is appended and the dot at the new length minus one is
            // filled, so the first digit fills index 0 and the fourth fills index 3.
            if (userEntered.length() < 4) {
                userEntered += digit;
                pinBoxArray[userEntered.length() - 1].setImageResource(R.drawable.filled_dot);
                if (userEntered.length() == 4) {
                    // The comparison is exact string equality with the stored PIN, so a stored
                    // value of any other length never matches.
                    if (userEntered.equals(userPin)) {

                        if (pref.getBoolean("vib", true)) {
                            Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                            v.vibrate(200);
                        }
                        if (pref.getBoolean("sound", true)) {
                            MediaPlayer mp = MediaPlayer.create(getBaseContext(), R.raw.a);
                            mp.setOnCompletionListener(MediaPlayer::release);
                            mp.start();
                        }
                        winMan.removeView(wrapperView);
                        finish();

                    } else {
                        statusView.setTextColor(Color.RED);
                        statusView.setText(getString(R.string.wrong_pin));
                        // The flag is set before the task starts, so further presses are ignored
                        // until its onPostExecute clears the entry and the flag.
                        keyPadLockedFlag = true;
                        new LockKeyPadOperation().execute("");
                    }
                }
            } else {
                // Reached when four digits are already held. All dots are emptied, the old entry
                // and the status text are dropped, and this digit starts a new entry at index 0.
                pinBoxArray[0].setImageResource(R.drawable.empty_dot);
                pinBoxArray[1].setImageResource(R.drawable.empty_dot);
                pinBoxArray[2].setImageResource(R.drawable.empty_dot);
                pinBoxArray[3].setImageResource(R.drawable.empty_dot);
                userEntered = "";
                statusView.setText("");
                userEntered += digit;
                pinBoxArray[userEntered.length() - 1].setImageResource(R.drawable.filled_dot);
            }
        }
    }

    /**
     * Watches the call state so the lock steps aside for phone calls: when the phone rings or a
     * call goes off hook, the overlay is removed and the activity finishes. The listener is kept
     * in callStateListener so onDestroy can stop it with LISTEN_NONE.
     */
    void listenForCalls() {
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        callStateListener = new PhoneStateListener() {
            public void onCallStateChanged(int state, String incomingNumber) {


                if (state == TelephonyManager.CALL_STATE_RINGING) {
                    // phone ringing
                    try {

                        // Ringing and then answering delivers two states, so removeView can run
                        // after the view is already gone; the try block logs whatever it throws
                        // instead of letting the callback fail.
                        winMan.removeView(wrapperView);
                        finish();
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                }
                if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                    // active
                    try {

                        winMan.removeView(wrapperView);
                        finish();
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                }
            }

        };

        telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    /**
     * Builds page 1: the clock, date and AM/PM labels, one of eleven shape images, the shimmer
     * text, and a thread that keeps the clock current. The argument is not read, and the new view
     * is returned for my_adapter to add.
     */
    private View slidelock(View new_view) {
        // slide lock things
        LayoutInflater inflater = getLayoutInflater();
        final View view1 = inflater.inflate(R.layout.fragmenttab2, null);
        final TextView timeView = (TextView) view1.findViewById(R.id.textView1);
        final TextView dateView = (TextView) view1.findViewById(R.id.textView2);
        final TextView amPmView = (TextView) view1.findViewById(R.id.textView5);
        main1 = (SvgImageView) view1.findViewById(R.id.aa1);
        main2 = (SvgImageView) view1.findViewById(R.id.aa2);
        main3 = (SvgImageView) view1.findViewById(R.id.aa3);
        main4 = (SvgImageView) view1.findViewById(R.id.aa4);
        main5 = (SvgImageView) view1.findViewById(R.id.aa5);
        main6 = (SvgImageView) view1.findViewById(R.id.aa6);
        main7 = (SvgImageView) view1.findViewById(R.id.aa7);
        main8 = (SvgImageView) view1.findViewById(R.id.aa8);
        main9 = (SvgImageView) view1.findViewById(R.id.aa9);
        main10 = (SvgImageView) view1.findViewById(R.id.aa10);
        main11 = (SvgImageView) view1.findViewById(R.id.aa11);

        FrameLayout po = (FrameLayout) view1.findViewById(R.id.po);
        // The preference "po" controls the po frame. INVISIBLE keeps the frame's space in the
        // layout, unlike GONE.
        if (pref.getBoolean("po", true)) {
            po.setVisibility(View.VISIBLE);
        } else {
            po.setVisibility(View.INVISIBLE);
        }

        // Runs only after all eleven shape fields are found above, since it touches each of them.
        VisibleImage(pref.getInt("Shape", 1));


        // An empty "picshape" string gives an empty URI and is skipped, leaving the shapes' own
        // images. Otherwise the same picture goes into all eleven views, so whichever shape is
        // visible shows it.
        Uri u = Uri.parse(pref.getString("picshape", ""));
        if (!u.toString().isEmpty()) {
            main1.setImageURI(u);
            main2.setImageURI(u);
            main3.setImageURI(u);
            main4.setImageURI(u);
            main5.setImageURI(u);
            main6.setImageURI(u);
            main7.setImageURI(u);
            main8.setImageURI(u);
            main9.setImageURI(u);
            main10.setImageURI(u);
            main11.setImageURI(u);
        }
        tv = (ShimmerTextView) view1.findViewById(R.id.shimmer_tv);
        tv.setTypeface(tf);
        // The shimmer animates only on Honeycomb and later; older releases get plain white text.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            shimmer.start(tv);
        } else {
            tv.setTextColor(Color.WHITE);
        }

        Calendar cal = Calendar.getInstance();
        Date currentLocalTime = cal.getTime();

        DateFormat timeFormat;
        // "HH" counts hours from 00 to 23, so a quarter past midnight shows as 00:15. "hh" counts
        // 01 to 12, with AM or PM shown separately in amPmView.
        if (pref.getBoolean("format", false)) {
            //use 24 hour format
            timeFormat = new SimpleDateFormat("HH:mm");

        } else {
            //using 12 hour format
            timeFormat = new SimpleDateFormat("hh:mm");

        }

        // At 13:05 the 24-hour pattern gives 13:05, and the 12-hour pattern gives 01:05 with PM in
        // amPmView. In 24-hour mode amPmView is blanked, so no marker shows.
        String localTime = timeFormat.format(currentLocalTime);
        // The date line shows the full weekday, then the day, the abbreviated month and the year
        // joined by colons, in the default locale.
        DateFormat dateFormat = new SimpleDateFormat("EEEE dd:MMM:yyyy");
        String localdate = dateFormat.format(currentLocalTime);

        DateFormat amPmFormat = new SimpleDateFormat("a");
        String amPm = amPmFormat.format(currentLocalTime);
        if (!pref.getBoolean("format", false)) {
            amPmView.setText(amPm);
        } else {
            amPmView.setText("");
        }
        timeView.setText(localTime);
        dateView.setText(localdate);
        timeView.setTypeface(tf);
        amPmView.setTypeface(tf);
        dateView.setTypeface(tf);
        // Refreshes the clock once a second on the UI thread and reads "format" again on each
        // tick, so a mode change shows within a second. Only an interrupt ends the loop, and
        // onDestroy sends it. The pager keeps both pages, so page 1 is inflated once.
        clockThread = new Thread() {
            // Sleeps first, so the first refresh comes a second after the initial values set
            // above. The view updates are posted with runOnUiThread because views may only be
            // changed on the UI thread.
            public void run() {
                try {
                    // An interrupt during sleep throws and is caught below, ending the loop; an
                    // interrupt that arrives between sleeps is seen by isInterrupted here.
                    while (!isInterrupted()) {
                        Thread.sleep(1000);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // Repeats the setup's formatting with the current time, building
                                // new formatters on each tick.
                                Calendar cal = Calendar.getInstance();
                                Date currentLocalTime = cal.getTime();

                                DateFormat timeFormat;
                                if (pref.getBoolean("format", false)) {
                                    //use 24 hour format
                                    timeFormat = new SimpleDateFormat("HH:mm");

                                } else {
                                    //using 12 hour format
                                        timeFormat = new SimpleDateFormat("hh:mm");

                                }

                                String localTime = timeFormat.format(currentLocalTime);
                                DateFormat dateFormat = new SimpleDateFormat("EEEE dd:MMM:yyyy");
                                String localdate = dateFormat.format(currentLocalTime);

                                DateFormat amPmFormat = new SimpleDateFormat("a");
                                String amPm = amPmFormat.format(currentLocalTime);
                                if (!pref.getBoolean("format", false)) {
                                    amPmView.setText(amPm);
                                } else {
                                    amPmView.setText("");
                                }

                                timeView.setText(localTime);
                                dateView.setText(localdate);
                            }
                        });
                    }
                } catch (InterruptedException e) {
                }
            }
        };

        clockThread.start();
        return view1;


    }


    /**
     * Hides all eleven shapes and then shows only the one numbered by shape; a value outside 1 to
     * 11 leaves every shape hidden.
     */
    private void VisibleImage(int shape) {
        main1.setVisibility(View.INVISIBLE);
        main2.setVisibility(View.INVISIBLE);
        main3.setVisibility(View.INVISIBLE);
        main4.setVisibility(View.INVISIBLE);
        main5.setVisibility(View.INVISIBLE);
        main6.setVisibility(View.INVISIBLE);
        main7.setVisibility(View.INVISIBLE);
        main8.setVisibility(View.INVISIBLE);
        main9.setVisibility(View.INVISIBLE);
        main10.setVisibility(View.INVISIBLE);
        main11.setVisibility(View.INVISIBLE);
        if (shape == 1) {
            main1.setVisibility(View.VISIBLE);
        } else if (shape == 2) {
            main2.setVisibility(View.VISIBLE);
        } else if (shape == 3) {
            main3.setVisibility(View.VISIBLE);
        } else if (shape == 4) {
            main4.setVisibility(View.VISIBLE);
        } else if (shape == 5) {
            main5.setVisibility(View.VISIBLE);
        } else if (shape == 6) {
            main6.setVisibility(View.VISIBLE);
        } else if (shape == 7) {
            main7.setVisibility(View.VISIBLE);
        } else if (shape == 8) {
            main8.setVisibility(View.VISIBLE);
        } else if (shape == 9) {
            main9.setVisibility(View.VISIBLE);
        } else if (shape == 10) {
            main10.setVisibility(View.VISIBLE);
        } else if (shape == 11) {
            main11.setVisibility(View.VISIBLE);
        }
    }

    //the views and imageview for lockscreen
    private RelativeLayout wrapperView;
    static WindowManager windowManager;
    /**
     * The window manager that added wrapperView; every removal goes through it.
     */
    private WindowManager winMan;
    private rb mReceiver;
    private PhoneStateListener callStateListener;
    /**
     * Clock updater started in slidelock and stopped by the interrupt in onDestroy.
     */
    Thread clockThread;

    /**
     * Supplies the two pages directly as views. Each page object is the view itself, which is why
     * isViewFromObject compares by identity and destroyItem casts the object back to a View.
     */
    private class my_adapter extends PagerAdapter {


        @Override
        public int getCount() {


            return num_pages;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }


        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Position 0 gets the pattern page when the preference "2" is 2, and the PIN page for
            // any other value; position 1 gets the clock page. Any other position returns null
            // without adding anything, and getCount of 2 keeps such positions from being asked
            // for.
            View new_view = null;
            if (position == 0) {
                if (pref.getInt("2", 0) == 2) {
                    new_view = patternlock(new_view);
                } else {
                    new_view = pinLock(new_view);
                }
                container.addView(new_view);
            } else if (position == 1) {
                new_view = slidelock(new_view);
                container.addView(new_view);
            }
            return new_view;

        }

    }

    /**
     * Builds the PIN page: four dots, a status label, ten digit buttons and a delete control.
     * Every digit button goes through pressDigit, which keeps the entry state in userEntered and
     * keyPadLockedFlag.
     */
    private View pinLock(View new_view) {
        View view1 = getLayoutInflater().inflate(R.layout.fragmenttab1, null);
        // In mode 0 the rv section is hidden, and reaching this page unlocks through the page
        // listener in onCreate instead.
        if (pref.getInt("2", 0) == 0) {
            LinearLayout padSection = (LinearLayout) view1.findViewById(R.id.rv);
            padSection.setVisibility(View.GONE);
        }
        pinBox0 = (ImageView) view1.findViewById(R.id.pinBox0);
        pinBox1 = (ImageView) view1.findViewById(R.id.pinBox1);
        pinBox2 = (ImageView) view1.findViewById(R.id.pinBox2);
        pinBox3 = (ImageView) view1.findViewById(R.id.pinBox3);
        // pressDigit and the reset task reach the boxes only through this array, so all four slots
        // must be filled before any digit is pressed.
        pinBoxArray[0] = pinBox0;
        pinBoxArray[1] = pinBox1;
        pinBoxArray[2] = pinBox2;
        pinBoxArray[3] = pinBox3;
        statusView = (TextView) view1.findViewById(R.id.statusMessage);
        statusView.setTypeface(tf);
        button0 = (Button) view1.findViewById(R.id.button0);
        buttonDelete = (CircleRippleLayout) view1.findViewById(R.id.buttonDeleteBack);
        TextView titleBox = (TextView) view1.findViewById(R.id.titleBox);
        titleBox.setTypeface(tf);
        buttonDelete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //Perform action only if keyPad is not locked
                if (!keyPadLockedFlag) {
                    //If you can delete

                    if (userEntered.length() > 0) {
                        // Deleting from "12" leaves "1", and the dot at the new length, index 1,
                        // is emptied; with nothing left to delete, the button goes back to the
                        // clock page instead.
                        userEntered = userEntered.substring(0, userEntered.length() - 1);
                        pinBoxArray[userEntered.length()].setImageResource(R.drawable.empty_dot);
                    } else {
                        pager.setCurrentItem(1);
                    }
                }
            }
        });


        button0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pressDigit(v, button0);


            }
        });
        button1 = (Button) view1.findViewById(R.id.button1);
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pressDigit(v, button1);
            }
        });
        button2 = (Button) view1.findViewById(R.id.button2);
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pressDigit(v, button2);
            }
        });
        button3 = (Button) view1.findViewById(R.id.button3);
        button3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pressDigit(v, button3);
            }
        });
        button4 = (Button) view1.findViewById(R.id.button4);
        button4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pressDigit(v, button4);
            }
        });
        button5 = (Button) view1.findViewById(R.id.button5);
        button5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pressDigit(v, button5);
            }
        });
        button6 = (Button) view1.findViewById(R.id.button6);
        button6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pressDigit(v, button6);
            }
        });
        button7 = (Button) view1.findViewById(R.id.button7);
        button7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pressDigit(v, button7);
            }
        });
        button8 = (Button) view1.findViewById(R.id.button8);
        button8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pressDigit(v, button8);
            }
        });
        button9 = (Button) view1.findViewById(R.id.button9);
        button9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pressDigit(v, button9);
            }
        });
        return view1;


    }

    /**
     * Builds the pattern page; mPatternViewListener passes each finished pattern to checkPattern.
     * Tactile feedback starts off here, and initTactileFeedback can later set it from the system
     * setting.
     */
    private View patternlock(View new_view) {
        View view1 = getLayoutInflater().inflate(R.layout.screen, null);
        lockPatternView = (LockPatternView) view1.findViewById(R.id.lock_pattern_view);
        lockPatternView.setTactileFeedbackEnabled(false);
        lockPatternView.setOnPatternListener(mPatternViewListener);

        // When the "visbilty" preference is false, stealth mode is turned on for the pattern view.
        if (!pref.getBoolean("visbilty", true)) {
            lockPatternView.setInStealthMode(true);
        }
        Button buttonDelete = (Button) view1.findViewById(R.id.buttonDeleteBack);
        buttonDelete.setTypeface(tf);
        TextView titleBox = (TextView) view1.findViewById(R.id.titleBox);
        titleBox.setTypeface(tf);
        // Paging was switched off when this page was reached, so it is switched back on before
        // moving to page 1; otherwise the user could not swipe back later.
        buttonDelete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                pager.setPagingEnabled(true);
                pager.setCurrentItem(1);

            }
        });
        error = (TextView) view1.findViewById(R.id.error);
        error.setTypeface(tf);
        return view1;
    }

    /**
     * Checks a finished pattern. A pattern of fewer than four cells is marked wrong with no hash
     * and no message. Otherwise a copy is hashed with LockPatternUtils.patternToSha1 and compared
     * to the preference "pass". A match unlocks like a correct PIN; a mismatch shows the error
     * text, clears the drawing and starts ClearPatternError.
     */
    private void checkPattern(final List<LockPatternView.Cell> pattern) {
        if (pattern.size() < 4) {

            lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
        } else {


            // The cells are copied into lastPattern before hashing, because the caller's list is
            // cleared below on a wrong attempt.
            lastPattern = new ArrayList<LockPatternView.Cell>();
            lastPattern.addAll(pattern);
            if (LockPatternUtils.patternToSha1(lastPattern).equals(pref.getString("pass", "1"))) {
                if (pref.getBoolean("vib", true)) {
                    Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                    v.vibrate(200);
                }
                if (pref.getBoolean("sound", true)) {
                    MediaPlayer mp = MediaPlayer.create(getBaseContext(), R.raw.a);
                    mp.setOnCompletionListener(MediaPlayer::release);
                    mp.start();
                }

                winMan.removeView(wrapperView);
                finish();

            } else {
                error.setText(R.string.wrong_pattern);
                lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);

                // The drawing is cleared at once, and the error text stays until ClearPatternError
                // clears it about a second later.
                lockPatternView.clearPattern();
                pattern.clear();

                new ClearPatternError().execute("");
            }

        }
    }
    /**
     * Only two callbacks act. Starting a new pattern resets the display to Correct, clearing a
     * Wrong state left by the last attempt, and a detected pattern goes to checkPattern; the other
     * callbacks are empty.
     */
    private final LockPatternView.OnPatternListener mPatternViewListener = new LockPatternView.OnPatternListener() {
        @Override
        public void onPatternStart() {

            lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Correct);
        }

        @Override
        public void onPatternCleared() {
        }

        @Override
        public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
        }

        @Override
        public void onPatternCellAdded(List<LockPatternView.Cell> pattern, MotionEvent last_event) {
        }

        @Override
        public void onPatternDetected(List<LockPatternView.Cell> pattern) {

            LockScreenActivity.this.checkPattern(pattern);
        }


    };
    private List<LockPatternView.Cell> lastPattern;

    /**
     * Turns the pattern view's tactile feedback on only when the system haptic setting is nonzero,
     * and any failure to read it counts as off. lockPatternView must already be assigned by
     * patternlock or setLockPatternView.
     */
    protected void initTactileFeedback() {
        boolean hapticEnabled = false;
        try {
            hapticEnabled = Settings.System.getInt(getContentResolver(),
                    Settings.System.HAPTIC_FEEDBACK_ENABLED, 0) != 0;
        } catch (Throwable ignored) {
            hapticEnabled = false;
        }

        lockPatternView.setTactileFeedbackEnabled(hapticEnabled);
    }


    /**
     * Looks the pattern view up by id in the activity's own window, not in wrapperView, and
     * switches its tactile feedback off.
     */
    protected void setLockPatternView(int rvalue) {
        lockPatternView = (LockPatternView) findViewById(rvalue);
        lockPatternView.setTactileFeedbackEnabled(false);
    }

    //to prevent user from other attempts
    private class LockKeyPadOperation extends AsyncTask<String, Void, String> {

        protected void onPreExecute() {
        }

        protected void onProgressUpdate(Void... values) {
        }

        /**
         * Waits about one second as two 500 ms sleeps on a background thread; an interrupt is only
         * logged, and the loop goes on.
         */
        @Override
        protected String doInBackground(String... params) {
            //Sleep for 1 second
            for (int i = 0; i < 2; i++) {
                try {

                    Thread.sleep(500);

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return "Executed";
        }


        /**
         * Runs on the UI thread after the wait. It empties the four dots, the status text and the
         * entry, and only then unlocks the keypad, so the next digit starts a fresh entry.
         */
        @Override
        protected void onPostExecute(String result) {
            statusView.setText("");
            pinBoxArray[0].setImageResource(R.drawable.empty_dot);
            pinBoxArray[1].setImageResource(R.drawable.empty_dot);
            pinBoxArray[2].setImageResource(R.drawable.empty_dot);
            pinBoxArray[3].setImageResource(R.drawable.empty_dot);
            userEntered = "";
            keyPadLockedFlag = false;
        }
    }

    private class ClearPatternError extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        /**
         * Uses the same one-second wait as LockKeyPadOperation, here to take the wrong-pattern
         * message down again.
         */
        @Override
        protected String doInBackground(String... params) {
            //Sleep for 1 second
            for (int i = 0; i < 2; i++) {
                try {

                    Thread.sleep(500);

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            // Empties the error label on the UI thread; if a later wrong attempt has set it
            // meanwhile, that newer text is cleared too.
            error.setText("");
        }
    }
}
