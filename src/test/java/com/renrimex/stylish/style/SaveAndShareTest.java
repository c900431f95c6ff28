/*
 * Checks the style screen's save and share buttons once style 3 has been applied to the 400x300
 * test photo. Without WRITE_EXTERNAL_STORAGE each button asks for it, or first shows a rationale
 * dialog, and neither inserts into MediaStore nor starts a chooser. With it granted, save inserts
 * a JPEG entry with a fixed title and description, and share sends the styled image as a content
 * URI through a chooser. Both the stored and the shared image read back at 720x540, the photo's
 * 4:3 shape. A new photo without a style is refused with a toast.
 */
package com.renrimex.stylish.style;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.renrimex.stylish.R;
import com.renrimex.stylish.permisions.RuntimePermisions;
import com.renrimex.stylish.style.model.Model;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver.InsertStatement;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = StyleActivityTest.DecodingMedia.class)
public class SaveAndShareTest {

    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    private StyleActivity activity;

    @Before
    public void setUp() throws Exception {
        // The StyleActivityTest helpers run the photo through the real cropper, then tap style
        // icon 3 and wait until its result is shown.
        activity = StyleActivityTest.openCropped(StyleActivityTest.writePhoto());
        StyleActivityTest.applyStyle(activity, 3);
    }

    /**
     * Reads back the bytes the resolver holds at the URI, for size checks on what was saved or
     * shared.
     */
    private Bitmap decode(Uri uri) throws IOException {
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    /**
     * Robolectric records each insert on the resolver, so the list size is the number of saves
     * that reached MediaStore.
     */
    private List<InsertStatement> inserts() {
        return shadowOf(activity.getContentResolver()).getInsertStatements();
    }

    /**
     * The request must carry RuntimePermisions' request code and only the write permission.
     */
    private void assertPermissionAsked() {
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(RuntimePermisions.MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE, request.requestCode);
        assertArrayEquals(new String[]{WRITE}, request.requestedPermissions);
    }

    @Test
    public void withoutPermissionNothingIsSavedOrSharedAndPermissionIsAsked() {
        activity.findViewById(R.id.saveButton).performClick();
        assertPermissionAsked();
        // The save click reports the missing permission with this toast.
        assertEquals("No permissions granted!", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.shareButton).performClick();
        assertPermissionAsked();
        // Drains every started intent; none may be a chooser, whatever else the screen started
        // before.
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            assertNotEquals(Intent.ACTION_CHOOSER, started.getAction());
        }
        assertEquals(0, inserts().size());
    }

    @Test
    public void afterRefusalRationaleDialogAsksAgain() {
        // With rationale set, the screen shows its dialog first, so no request exists until the
        // positive button is tapped.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);

        activity.findViewById(R.id.saveButton).performClick();
        assertNull(shadowOf(activity).getLastRequestedPermission());

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Permission necessary", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idles the main looper so work posted by the dialog's click runs before the request is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertPermissionAsked();
        assertEquals(0, inserts().size());
    }

    @Test
    public void saveStoresStyledImageInGallery() throws IOException {
        // Granting app-wide before the click lets the save path run straight through without a
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);

        activity.findViewById(R.id.saveButton).performClick();

        assertEquals("Image successfully saved", ShadowToast.getTextOfLatestToast());
        InsertStatement insert = inserts().get(0);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.getUri());
        ContentValues values = insert.getContentValues();
        assertEquals("stylish", values.getAsString(MediaStore.Images.Media.TITLE));
        assertEquals("Image by Stylish app", values.getAsString(MediaStore.Images.Media.DESCRIPTION));
        assertEquals("image/jpeg", values.getAsString(MediaStore.Images.Media.MIME_TYPE));
        // The test's first insert is read back under row id 1; 720x540 is 400x300 at 720 on the
        // longer side.
        Bitmap stored = decode(Uri.withAppendedPath(insert.getUri(), "1"));
        assertEquals(720, stored.getWidth());
        assertEquals(540, stored.getHeight());
    }

    @Test
    public void shareOffersStyledImageToOtherApps() throws IOException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);

        activity.findViewById(R.id.shareButton).performClick();

        // Share starts a chooser titled with the app name that wraps the ACTION_SEND intent.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(activity.getString(R.string.app_name), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        // The image goes out as a content URI in EXTRA_STREAM, so the receiving app reads it
        // through the resolver.
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        Bitmap shared = decode(stream);
        assertEquals(720, shared.getWidth());
        assertEquals(540, shared.getHeight());
    }

    @Test
    public void newPhotoWithoutStyleIsNeitherSavedNorShared() throws IOException {
        // setUp styled another photo on the screen before.
        activity = StyleActivityTest.openCropped(StyleActivityTest.writePhoto());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);

        activity.findViewById(R.id.shareButton).performClick();
        assertEquals("No style applied yet!", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.saveButton).performClick();
        // Two toasts in all, both the refusal: share and save each show one and nothing else
        // toasts.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("No style applied yet!", ShadowToast.getTextOfLatestToast());
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            assertNotEquals(Intent.ACTION_CHOOSER, started.getAction());
        }
        assertEquals(0, inserts().size());
    }

    @Test
    public void secondStyleIsWhatIsSavedAfterIt() throws InterruptedException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
        activity.findViewById(R.id.saveButton).performClick();
        // imageBitmap holds what the first save wrote.
        Bitmap first = activity.imageBitmap;

        StyleActivityTest.applyStyle(activity, 7);
        // The second save must use a new bitmap with the width of the one the second style put on
        // screen, and add a second insert.
        Bitmap shown = Model.styledPhotoBitmap;
        activity.findViewById(R.id.saveButton).performClick();

        assertNotSame(first, activity.imageBitmap);
        assertEquals(shown.getWidth(), activity.imageBitmap.getWidth());
        assertEquals(2, inserts().size());
    }
}
