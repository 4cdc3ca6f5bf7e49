/*
 * Robolectric tests of the photoShape activity, which shows one of eleven shape previews and
 * stores the chosen shape and a cropped photo in the default shared preferences. One test taps a
 * shape button and checks both the visible preview and the stored number. Another drives the whole
 * photo path through the shadow activity: a tap on the add button starts a pick, the faked pick
 * result starts a square crop into the cache, and the faked crop result is saved and drawn into
 * every preview. The last test checks that cancelling either step leaves the preference unset.
 */
package com.quanodex.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.soundcloud.android.crop.Crop;
import com.soundcloud.android.crop.CropImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class photoShapeTest {

    /**
     * The shape previews in order, so the preview for shape n sits at index n - 1.
     */
    private static final int[] PREVIEWS = {R.id.aa1, R.id.aa2, R.id.aa3, R.id.aa4, R.id.aa5, R.id.aa6,
            R.id.aa7, R.id.aa8, R.id.aa9, R.id.aa10, R.id.aa11};

    /**
     * The tests read back through this handle what the activity writes, so a key the activity
     * never writes reads as the default given at each call.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    /**
     * A hidden preview must be INVISIBLE, not GONE, and exactly one must be VISIBLE, so a picker
     * that showed two previews or used GONE fails here.
     */
    private static void assertOnlyVisible(Activity picker, int shown) {
        for (int preview : PREVIEWS) {
            assertEquals(preview == shown ? View.VISIBLE : View.INVISIBLE, picker.findViewById(preview).getVisibility());
        }
    }

    @Test
    public void tappingAShapeShowsAndStoresIt() {
        photoShape picker = Robolectric.buildActivity(photoShape.class).setup().get();
        // Before any tap the first shape is the one shown.
        assertOnlyVisible(picker, R.id.aa1);

        picker.findViewById(R.id.a4).performClick();
        assertOnlyVisible(picker, R.id.aa4);
        // The default of 1 differs from the expected 4, so this passes only if the tap wrote the
        // key.
        assertEquals(4, prefs.getInt("Shape", 1));
    }

    @Test
    public void pickedPhotoIsCroppedSquareAndShownInEveryShape() {
        photoShape picker = Robolectric.buildActivity(photoShape.class).setup().get();
        ShadowActivity host = shadowOf(picker);
        picker.findViewById(R.id.addp).performClick();
        ShadowActivity.IntentForResult pick = host.getNextStartedActivityForResult();
        assertEquals(Crop.REQUEST_PICK, pick.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());

        // Delivers an OK answer to the pick request, which should make the activity start the crop
        // at once.
        host.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));
        ShadowActivity.IntentForResult crop = host.getNextStartedActivityForResult();
        assertEquals(Crop.REQUEST_CROP, crop.requestCode);
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        // Both aspect extras equal to 1 ask the crop screen for a square.
        assertEquals(1, crop.intent.getIntExtra("aspect_x", 0));
        assertEquals(1, crop.intent.getIntExtra("aspect_y", 0));
        File cropped = new File(picker.getCacheDir(), "cropped2");
        // The crop must write into the file cropped2 in the activity's cache directory.
        assertEquals(Uri.fromFile(cropped), crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));

        // Robolectric decodes no file image at this SDK, so the crop's answer names drawable a (90 by 160) instead.
        Uri result = Uri.parse("android.resource://" + picker.getPackageName() + "/" + R.drawable.a);
        host.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, result));
        // The stored value is the answer's URI as a string.
        assertEquals(result.toString(), prefs.getString("picshape", ""));
        for (int preview : PREVIEWS) {
            // Every preview, including the hidden ones, must hold the new picture.
            assertEquals(90, ((ImageView) picker.findViewById(preview)).getDrawable().getIntrinsicWidth());
        }
    }

    @Test
    public void cancelledPickOrCropChangesNothing() {
        photoShape picker = Robolectric.buildActivity(photoShape.class).setup().get();
        ShadowActivity host = shadowOf(picker);
        picker.findViewById(R.id.addp).performClick();
        // A cancelled pick carries no data intent, and the activity must then start nothing
        // further.
        host.receiveResult(host.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertNull(host.getNextStartedActivityForResult());

        // Starts a crop straight from the activity, so a crop result arrives without any pick
        // before it.
        new Crop(Uri.parse("content://media/external/images/1"))
                .output(Uri.fromFile(new File(picker.getCacheDir(), "cropped2"))).asSquare().start(picker);
        host.receiveResult(host.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // The empty default means a value of "" proves that nothing was stored.
        assertEquals("", prefs.getString("picshape", ""));
    }
}
