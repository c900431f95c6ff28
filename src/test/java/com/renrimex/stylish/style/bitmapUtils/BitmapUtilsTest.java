/*
 * Checks BitmapUtils on solid blue photos. fitToSquare pads the shorter side with white into a
 * centred square, and squareToOriginal, called on the same instance with that square scaled to
 * 720x720, cuts it back to the photo's shape at 720 on the longer side. getResizedBitmap scales
 * the longer side to the target and keeps the aspect ratio.
 */
package com.renrimex.stylish.style.bitmapUtils;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BitmapUtilsTest {

    /**
     * Built with null for both constructor arguments; the methods checked here run without them.
     */
    private final BitmapUtils bitmapUtils = new BitmapUtils(null, null);

    private static Bitmap photo(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        return bitmap;
    }

    @Test
    public void tallPhotoIsPaddedLeftAndRightThenCutBack() {
        Bitmap square = bitmapUtils.fitToSquare(photo(300, 400));
        assertEquals(400, square.getWidth());
        assertEquals(400, square.getHeight());
        // 300 wide in a 400 square leaves 100 columns, 50 per side: 0..49 and 350..399 white,
        // 50..349 blue.
        assertEquals(Color.WHITE, square.getPixel(49, 200));
        assertEquals(Color.BLUE, square.getPixel(50, 200));
        assertEquals(Color.BLUE, square.getPixel(349, 200));
        assertEquals(Color.WHITE, square.getPixel(350, 200));

        // Scaling to 720x720 first gives the cut-back width 720 × 300 / 400 = 540.
        Bitmap original = bitmapUtils.squareToOriginal(Bitmap.createScaledBitmap(square, 720, 720, false));
        assertEquals(540, original.getWidth());
        assertEquals(720, original.getHeight());
        assertEquals(Color.BLUE, original.getPixel(0, 360));
        assertEquals(Color.BLUE, original.getPixel(539, 360));
    }

    @Test
    public void widePhotoIsPaddedTopAndBottomThenCutBack() {
        Bitmap square = bitmapUtils.fitToSquare(photo(400, 300));
        assertEquals(400, square.getHeight());
        assertEquals(Color.WHITE, square.getPixel(200, 49));
        assertEquals(Color.BLUE, square.getPixel(200, 50));
        assertEquals(Color.WHITE, square.getPixel(200, 350));

        Bitmap original = bitmapUtils.squareToOriginal(Bitmap.createScaledBitmap(square, 720, 720, false));
        assertEquals(720, original.getWidth());
        assertEquals(540, original.getHeight());
        assertEquals(Color.BLUE, original.getPixel(360, 0));
        assertEquals(Color.BLUE, original.getPixel(360, 539));
    }

    @Test
    public void resizeScalesLongerSideKeepingAspectRatio() {
        // 800x400 becomes 720 wide and 720 × 400 / 800 = 360 high.
        Bitmap wide = bitmapUtils.getResizedBitmap(photo(800, 400), 720);
        assertEquals(720, wide.getWidth());
        assertEquals(360, wide.getHeight());

        Bitmap tall = bitmapUtils.getResizedBitmap(photo(400, 800), 720);
        assertEquals(360, tall.getWidth());
        assertEquals(720, tall.getHeight());
    }
}
