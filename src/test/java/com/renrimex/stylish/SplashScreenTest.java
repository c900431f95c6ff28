/*
 * Checks the app's start path: the package's launcher intent must name SplashScreen, and setting
 * that screen up must start SelectionActivity and finish the splash. The started intent is then
 * used to build the selection screen, so the check covers both the hand-off and the next screen's
 * layout.
 */
package com.renrimex.stylish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.renrimex.stylish.selection.SelectionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    @Test
    public void launcherStartsSelectionScreenAndFinishesSplash() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.renrimex.stylish");
        assertEquals(SplashScreen.class.getName(), launch.getComponent().getClassName());

        // setup() runs create, start and resume, so whatever SplashScreen starts in those
        // callbacks is queued before the started intent is read.
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, launch).setup().get();

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(SelectionActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // The selection screen that the splash screen starts comes up with its layout.
        SelectionActivity selection = Robolectric.buildActivity(SelectionActivity.class, next).setup().get();
        assertTrue(selection.findViewById(R.id.cameraButton).isShown());
    }
}
