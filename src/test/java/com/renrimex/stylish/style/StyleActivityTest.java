/*
 * Exercises the style screen from cropping to styling. openCropped starts StyleActivity with an
 * "image" extra, checks that it launched the cropper on that URI, runs CropImageActivity and feeds
 * its result back. applyStyle taps one icon of the style row and pumps the main looper until the
 * preview shows Model's styled bitmap and the progress dialog is hidden. SaveAndShareTest reuses
 * these static helpers. The tests cover the square padding of the preview, failed and cancelled
 * crops, the 26 style icons, the styled result's shape, the home button and ellipsize.
 */
package com.renrimex.stylish.style;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrimex.stylish.R;
import com.renrimex.stylish.selection.SelectionActivity;
import com.renrimex.stylish.style.model.Model;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = StyleActivityTest.DecodingMedia.class)
public class StyleActivityTest {

    /** Decodes the image at the URI as the platform's getBitmap does; Robolectric's own returns a blank bitmap. */
    @Implements(MediaStore.Images.Media.class)
    public static class DecodingMedia {
        /**
         * Replaces MediaStore.Images.Media.getBitmap for each call made while these tests run, so
         * the screen gets the real pixels of the written photo.
         */
        @Implementation
        protected static Bitmap getBitmap(ContentResolver contentResolver, Uri uri) throws IOException {
            try (InputStream in = contentResolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }

    /**
     * Distinct from white, so padding and photo pixels can be told apart in the preview.
     */
    static final int PHOTO_COLOR = Color.rgb(200, 40, 40);

    private Uri photo;

    @Before
    public void setUp() throws IOException {
        photo = writePhoto();
    }

    /** Writes a wide 400x300 photo of one colour and gives its URI. */
    static Uri writePhoto() throws IOException {
        // 400x300 is wider than tall, so fitting it to a 400 square pads 50 rows above and below.
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(PHOTO_COLOR);
        // Each call overwrites the same file, so a second writePhoto gives the same URI with new
        // bytes.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the decoded pixels equal PHOTO_COLOR before any scaling.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    static void assertColorNear(int expected, int actual) {
        // Allows a difference of up to 4 in each of red, green and blue; alpha is not compared.
        assertTrue(String.format("expected #%08x, was #%08x", expected, actual),
                Math.abs(Color.red(expected) - Color.red(actual)) <= 4
                        && Math.abs(Color.green(expected) - Color.green(actual)) <= 4
                        && Math.abs(Color.blue(expected) - Color.blue(actual)) <= 4);
    }

    static Bitmap shownBitmap(ImageView view) {
        // Gives null when the view shows nothing; the cast assumes any drawable set is a
        // BitmapDrawable.
        return view.getDrawable() == null ? null : ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /** Opens the style screen on the image and answers the cropper the way its activity does. */
    static StyleActivity openCropped(Uri image) {
        StyleActivity activity = Robolectric.buildActivity(StyleActivity.class,
                new Intent().putExtra("image", image.toString())).setup().get();
        // The cropper is started for a result, so it sits in the for-result queue with the
        // library's request code.
        IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, crop.requestCode);
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(image, crop.intent.getData());

        // The cropper runs on the same intent, and whatever result code and intent it has set by
        // the end of setup are passed back as its answer.
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        shadowOf(activity).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        return activity;
    }

    /** Taps style icon i and waits until the styling thread has shown its result. */
    static void applyStyle(StyleActivity activity, int i) throws InterruptedException {
        LinearLayout row = activity.findViewById(R.id.linear);
        row.getChildAt(i).findViewById(R.id.styleItemImageView).performClick();
        ImageView preview = activity.findViewById(R.id.cameraImagePreview);
        // Waits at most 20 seconds; on timeout the loop just ends and the caller's own assertions
        // decide.
        long deadline = System.currentTimeMillis() + 20000;
        do {
            // The sleep lets the styling thread run, then idling runs what it posted to the main
            // thread.
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        } while ((shownBitmap(preview) != Model.styledPhotoBitmap || activity.main_dialog.isShowing())
                && System.currentTimeMillis() < deadline);
    }

    @Test
    public void croppedPhotoIsShownPaddedToSquare() {
        StyleActivity activity = openCropped(photo);

        Bitmap shown = shownBitmap(activity.findViewById(R.id.cameraImagePreview));
        // 400x300 padded to its longer side gives 400x400; row 10 lies in the white band above the
        // photo, row 200 inside it.
        assertEquals(400, shown.getWidth());
        assertEquals(400, shown.getHeight());
        assertColorNear(Color.WHITE, shown.getPixel(200, 10));
        assertColorNear(PHOTO_COLOR, shown.getPixel(200, 200));
    }

    @Test
    public void failedOrCancelledCropLeavesPreviewAsItWasAndNothingToStyle() throws Exception {
        // An empty file cannot be decoded as an image, so the crop fails and the preview stays
        // empty.
        File notAnImage = new File(RuntimeEnvironment.getApplication().getFilesDir(), "notes.txt");
        new FileOutputStream(notAnImage).close();
        StyleActivity failed = openCropped(Uri.fromFile(notAnImage));
        assertNull(shownBitmap(failed.findViewById(R.id.cameraImagePreview)));

        StyleActivity cancelled = Robolectric.buildActivity(StyleActivity.class,
                new Intent().putExtra("image", photo.toString())).setup().get();
        IntentForResult crop = shadowOf(cancelled).getNextStartedActivityForResult();
        // A cancelled crop returns no data intent.
        shadowOf(cancelled).receiveResult(crop.intent, Activity.RESULT_CANCELED, null);
        assertNull(shownBitmap(cancelled.findViewById(R.id.cameraImagePreview)));

        LinearLayout row = cancelled.findViewById(R.id.linear);
        // Tapping a style with no cropped photo must not open the progress dialog; the sleep and
        // idle give background work time to show it.
        row.getChildAt(0).findViewById(R.id.styleItemImageView).performClick();
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(cancelled.main_dialog.isShowing());
    }

    @Test
    public void styleRowHoldsTheTwentySixStylesInOrder() {
        StyleActivity activity = openCropped(photo);

        LinearLayout row = activity.findViewById(R.id.linear);
        // One row child per style; only the first and last are checked against their drawable and
        // painter name.
        assertEquals(26, row.getChildCount());
        int[] ids = {R.drawable.style0, R.drawable.style25};
        String[] names = {"Robert Delaunay", "H. G. Nikos"};
        int[] positions = {0, 25};
        for (int k = 0; k < positions.length; k++) {
            TextView name = row.getChildAt(positions[k]).findViewById(R.id.styleItemTextView);
            assertEquals(names[k], name.getText().toString());
            assertEquals(Color.WHITE, name.getCurrentTextColor());
            Bitmap icon = shownBitmap(row.getChildAt(positions[k]).findViewById(R.id.styleItemImageView));
            // Each icon is scaled so that its longer side is 128.
            assertEquals(128, Math.max(icon.getWidth(), icon.getHeight()));
            Bitmap drawable = BitmapFactory.decodeResource(activity.getResources(), ids[k]);
            assertEquals(drawable.getPixel(0, 0), icon.getPixel(64, 64));
        }
    }

    @Test
    public void tappingStyleShowsResultInPhotoShapeBehindProgressDialog() throws InterruptedException {
        StyleActivity activity = openCropped(photo);

        applyStyle(activity, 3);

        // The last dialog created is main_dialog, so it was the progress dialog for this style,
        // and it is hidden once the result is shown.
        assertSame(activity.main_dialog, ShadowDialog.getLatestDialog());
        assertFalse(activity.main_dialog.isShowing());
        Bitmap shown = shownBitmap(activity.findViewById(R.id.cameraImagePreview));
        assertSame(Model.styledPhotoBitmap, shown);
        // 720x540 is the 400x300 photo's 4:3 shape with 720 on the longer side.
        assertEquals(720, shown.getWidth());
        assertEquals(540, shown.getHeight());
        // The stand-in network hands the photo back, so the white padding is cut away.
        assertColorNear(PHOTO_COLOR, shown.getPixel(360, 5));
    }

    @Test
    public void homeButtonReturnsToSelectionScreen() {
        StyleActivity activity = openCropped(photo);

        activity.findViewById(R.id.homeButton).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectionActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void ellipsizeShortensLongInputAndRejectsBadBounds() {
        // Length 10 with tail 2: 10 - 3 dots - 2 = 5 leading characters, so "abcde" + "..." +
        // "yz", ten characters in all.
        assertEquals("abcde...yz", StyleActivity.ellipsize("abcdefghijklmnopqrstuvwxyz", 10, 2));
        // Input within the limit comes back unchanged, and null gives null.
        assertEquals("short", StyleActivity.ellipsize("short", 10, 2));
        assertNull(StyleActivity.ellipsize(null, 10, 2));
        // Both throw because the three dots and the kept tail exceed the length: 3 + 0 > 2 and 3 +
        // 3 > 5.
        assertThrows(IllegalArgumentException.class, () -> StyleActivity.ellipsize("abc", 2, 0));
        assertThrows(IllegalArgumentException.class, () -> StyleActivity.ellipsize("abc", 5, 3));
    }
}
