/*
 * Checks that the palette's dominant swatch is the colour covering the most pixels, even when that
 * colour is reached only after many sparse ones. The bitmap is a single 116-pixel row built from
 * an int array.
 */
package com.jaltalor.platform.ui.widget.palette;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PaletteTest {

    @Test
    public void heavyColourAfterManyLightOnesIsDominant() {
        // 16 reds of one pixel each, then pure red on 100 pixels: more colours than swatches, and
        // half the pixels are reached only at the last colour along red.
        int[] pixels = new int[116];
        for (int i = 0; i < 16; i++) {
            // Shifting i left by 3 and then by 16 puts i*8 into the red byte, so the reds run 0,
            // 8, ..., 120 at full alpha; for example, i = 5 gives 0xFF280000.
            pixels[i] = 0xFF000000 | (i << 3) << 16;
        }
        for (int i = 16; i < pixels.length; i++) {
            pixels[i] = 0xFFFF0000;
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, pixels.length, 1, Bitmap.Config.ARGB_8888);

        Palette.Swatch dominant = Palette.from(bitmap).generate().getDominantSwatch();

        // The 100 pure red pixels must form a swatch of their own, kept apart from the darker
        // reds, and that swatch must win.
        assertEquals(0xFFFF0000, dominant.getRgb());
        assertEquals(100, dominant.getPopulation());
    }
}
