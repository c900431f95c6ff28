/*
 * Drives the selection screen's camera and gallery buttons against apps registered in
 * Robolectric's package manager and checks where each result leads. For the camera, the capture
 * app must get a content URI under the app's own authority whose target is a new JPEG_ file in the
 * external Pictures folder. An OK result must then start StyleActivity with that URI as the
 * "image" extra, even when the process died between request and result. A gallery pick goes on
 * with the picked URI, while a missing app or a cancelled result starts nothing. setUp gives each
 * test a fresh activity.
 */
package com.renrimex.stylish.selection;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.renrimex.stylish.R;
import com.renrimex.stylish.selection.camera.Camera;
import com.renrimex.stylish.style.StyleActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SelectionActivityTest {

    private ActivityController<SelectionActivity> controller;
    private SelectionActivity activity;

    @Before
    public void setUp() throws Exception {
        // FileProvider caches its roots per authority in a static map, which outlives a test under Robolectric,
        // while each test gets a new external files folder.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // get(null) reads the static map; clearing it before the activity is built makes the
        // camera URI resolve against this test's folder instead of a previous test's.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        controller = Robolectric.buildActivity(SelectionActivity.class).setup();
        activity = controller.get();
    }

    /** Registers an app on the device that answers the given action, as a camera or picker app would. */
    private void installApp(String action, String dataScheme) {
        // The action doubles as the class name, so each action gets its own activity in one
        // package, and addActivityIfNotPresent keeps a repeated call from adding it twice.
        ComponentName app = new ComponentName("com.example.device", action);
        IntentFilter filter = new IntentFilter(action);
        // Intent resolution for startActivity and resolveActivity matches only filters with
        // CATEGORY_DEFAULT, so without it the camera or picker would not be found.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // The pick intent carries a content URI as data and needs the "content" scheme to match;
        // the capture intent has no data, and a filter with a scheme would not match it.
        if (dataScheme != null) {
            filter.addDataScheme(dataScheme);
        }
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(app);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(app, filter);
    }

    private void assertStyleActivityStartedWith(Uri image) {
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(StyleActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(image.toString(), started.getStringExtra("image"));
    }

    @Test
    public void cameraPhotoIsWrittenToNewFileAndGoesOnToStyling() throws Exception {
        installApp(MediaStore.ACTION_IMAGE_CAPTURE, null);

        activity.findViewById(R.id.cameraButton).performClick();

        // Requests for a result sit in their own queue; this intent and code are what
        // receiveResult later hands back to the activity.
        IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        assertEquals(Camera.REQUEST_TAKE_PHOTO, capture.requestCode);
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        assertEquals("com.renrimex.stylish", output.getAuthority());

        // The camera app writes the photo through the URI; it lands in the new file in the app's Pictures folder.
        byte[] photo = {1, 2, 3, 4};
        // Writing through the resolver goes through the FileProvider the way a camera app would;
        // the four bytes are arbitrary and only compared back.
        try (OutputStream out = activity.getContentResolver().openOutputStream(output)) {
            out.write(photo);
        }
        // Exactly one file shows that the click created a single target file before the camera
        // ran.
        File[] files = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().startsWith("JPEG_"));
        assertArrayEquals(photo, Files.readAllBytes(files[0].toPath()));

        // Empties the started queue so the next intent read is the one the result triggers.
        shadowOf(activity).clearNextStartedActivities();
        // The result carries no data intent, so the activity must take the photo URI from what it
        // kept at the click.
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);
        assertStyleActivityStartedWith(output);
    }

    @Test
    public void cameraPhotoGoesOnToStylingWhenTheProcessWasKilledMeanwhile() {
        installApp(MediaStore.ACTION_IMAGE_CAPTURE, null);
        activity.findViewById(R.id.cameraButton).performClick();
        IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bundle state = new Bundle();
        // Pause and stop come before saving state, as when the system backgrounds the screen
        // before killing the process.
        controller.pause().stop().saveInstanceState(state);

        // A new process starts without the static, and the system recreates the screen from its saved state.
        Camera.cameraPhotoUri = null;
        // setup(state) hands the bundle to the new activity's create and restore callbacks.
        activity = Robolectric.buildActivity(SelectionActivity.class).setup(state).get();
        shadowOf(activity).clearNextStartedActivities();
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);
        assertStyleActivityStartedWith(output);
    }

    @Test
    public void galleryPickGoesOnToStyling() {
        installApp(Intent.ACTION_PICK, "content");

        activity.findViewById(R.id.galleryButton).performClick();

        IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The literal 2 is Gallery.REQUEST_PICK_PHOTO.
        assertEquals(2, pick.requestCode);

        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(activity).clearNextStartedActivities();
        // For a pick, the chosen URI arrives as the result intent's data.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertStyleActivityStartedWith(picked);
    }

    @Test
    public void cancelledOrMissingAppsLeaveUserOnSelectionScreen() {
        // No camera app on the device: nothing is started.
        activity.findViewById(R.id.cameraButton).performClick();
        // No app answers the capture intent, so the click starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());

        installApp(MediaStore.ACTION_IMAGE_CAPTURE, null);
        installApp(Intent.ACTION_PICK, "content");
        activity.findViewById(R.id.cameraButton).performClick();
        activity.findViewById(R.id.galleryButton).performClick();
        // Requests come back in click order: capture first, then pick.
        IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).clearNextStartedActivities();

        // Cancelled results for both requests must start nothing and must not finish the screen.
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_CANCELED, null);
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }
}
