/*
 * Checks how Model feeds the network and reads back its result, by reading Model's fields through
 * reflection after applyStyle. A 400x400 photo must be fed at 720x720 as red, green and blue
 * floats in 0..1, together with a one-hot vector over the 26 styles. The result must come back as
 * a 720x720 bitmap in the static styledPhotoBitmap. A second call must reuse the inference
 * interface loaded by the first.
 */
package com.renrimex.stylish.style.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class ModelTest {

    /**
     * getDeclaredField finds fields of any access, and setAccessible lets a non-public one be
     * read.
     */
    private static Object field(Model model, String name) throws Exception {
        Field field = Model.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(model);
    }

    private static float[] floats(Model model, String name) throws Exception {
        return (float[]) field(model, name);
    }

    @Test
    public void photoIsFedAsRgbAt720WithOneHotStyleAndComesBackAsPixels() throws Exception {
        int color = Color.rgb(10, 128, 250);
        Bitmap photo = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        photo.eraseColor(color);
        Model model = new Model(RuntimeEnvironment.getApplication(), null);

        model.applyStyle(5, photo);

        float[] style = floats(model, "styleValues");
        assertEquals(26, style.length);
        for (int i = 0; i < style.length; i++) {
            assertEquals(i == 5 ? 1f : 0f, style[i], 0f);
        }

        // What the network sees: red, green and blue of each of the 720x720 pixels, in 0..1.
        float[] pixels = floats(model, "floatValues");
        assertEquals(720 * 720 * 3, pixels.length);
        // The first three floats are pixel (0,0)'s channels divided by 255, e.g. 10 / 255 ≈ 0.039.
        assertEquals(10 / 255f, pixels[0], 1e-6f);
        assertEquals(128 / 255f, pixels[1], 1e-6f);
        assertEquals(250 / 255f, pixels[2], 1e-6f);

        // The stand-in network hands back what was fed as "input", so the pixels survive the round trip.
        Bitmap styled = Model.styledPhotoBitmap;
        assertEquals(720, styled.getWidth());
        assertEquals(720, styled.getHeight());
        assertEquals(color, styled.getPixel(0, 0));
        assertEquals(color, styled.getPixel(719, 719));
    }

    @Test
    public void laterStylesRunOnTheModelLoadedFirst() throws Exception {
        Bitmap photo = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        Model model = new Model(RuntimeEnvironment.getApplication(), null);
        model.applyStyle(1, photo);
        Object loaded = field(model, "inferenceInterface");

        model.applyStyle(2, photo);

        // The same instance shows that the loaded model is kept between calls, while the style
        // vector now has 1 at index 2.
        assertSame(loaded, field(model, "inferenceInterface"));
        assertEquals(1f, floats(model, "styleValues")[2], 0f);
    }
}
