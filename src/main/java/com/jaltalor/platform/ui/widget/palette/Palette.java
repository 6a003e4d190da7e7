/*
 * Builder.generate scales the bitmap down to about MAX_AREA pixels, reads its pixels and has
 * ColorCutQuantizer turn them into swatches, which the new Palette keeps. The asynchronous form
 * runs the same work in an AsyncTask. Each Swatch pairs a colour with a pixel count and works out
 * its HSL values on first request.
 */
package com.jaltalor.platform.ui.widget.palette;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.annotation.Nullable;
import android.support.v4.graphics.ColorUtils;

import java.util.Collections;
import java.util.List;

/**
 * The main colours of a picture: {@link ColorCutQuantizer} reduces the (scaled down) bitmap to at
 * most 16 colour swatches, each with its share of the pixels; the dominant swatch is the largest.
 */
public final class Palette {

    private static final int MAX_COLORS = 16;
    /**
     * A pixel budget for generate; larger bitmaps are shrunk to about this many pixels before
     * quantising.
     */
    private static final int MAX_AREA = 112 * 112;

    /** A colour with the number of pixels it stands for. */
    public static final class Swatch {
        private final int rgb;
        private final int population;
        /**
         * Left null until getHsl first runs, then reused. Callers get the same array each time, so
         * changing it changes the swatch's cached values.
         */
        private float[] hsl;

        public Swatch(int rgb, int population) {
            this.rgb = rgb;
            this.population = population;
        }

        public int getRgb() {
            return rgb;
        }

        public int getPopulation() {
            return population;
        }

        public float[] getHsl() {
            if (hsl == null) {
                hsl = new float[3];
                ColorUtils.colorToHSL(rgb, hsl);
            }
            return hsl;
        }
    }

    /** Decides whether a colour may become a swatch. */
    public interface Filter {
        boolean isAllowed(int rgb, float[] hsl);
    }

    public interface PaletteAsyncListener {
        void onGenerated(@Nullable Palette palette);
    }

    private final List<Swatch> swatches;

    private Palette(List<Swatch> swatches) {
        this.swatches = swatches;
    }

    public static Builder from(Bitmap bitmap) {
        return new Builder(bitmap);
    }

    public List<Swatch> getSwatches() {
        return Collections.unmodifiableList(swatches);
    }

    /** The swatch of the most pixels, or null when there is none. */
    @Nullable
    public Swatch getDominantSwatch() {
        Swatch dominant = null;
        for (Swatch swatch : swatches) {
            // Strictly greater keeps the earliest swatch on a tie, so equal populations pick the
            // first in list order.
            if (dominant == null || swatch.getPopulation() > dominant.getPopulation()) {
                dominant = swatch;
            }
        }
        return dominant;
    }

    public static final class Builder {
        private final Bitmap bitmap;

        Builder(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public Palette generate() {
            Bitmap scaled = bitmap;
            int area = bitmap.getWidth() * bitmap.getHeight();
            if (area > MAX_AREA) {
                // Scaling both sides by the square root of the area ratio keeps the aspect ratio.
                // For example, 224 x 224 (50176 px) scales by 0.5 to 112 x 112, and 1000 x 100
                // scales by about 0.354 to 354 x 35.
                double scale = Math.sqrt(MAX_AREA / (double) area);
                // Math.max keeps each side at least 1 px, since a very thin image would otherwise
                // scale a side down to 0.
                scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                        Math.max(1, (int) (bitmap.getHeight() * scale)), false);
            }
            int[] pixels = new int[scaled.getWidth() * scaled.getHeight()];
            // getPixels fills the array row by row, with a stride of the scaled width.
            scaled.getPixels(pixels, 0, scaled.getWidth(), 0, 0, scaled.getWidth(), scaled.getHeight());
            return new Palette(new ColorCutQuantizer(pixels, MAX_COLORS, null).getQuantizedColors());
        }

        /** Works out the palette off the main thread and hands it to the listener on it. */
        public void generate(final PaletteAsyncListener listener) {
            new AsyncTask<Void, Void, Palette>() {
                @Override
                protected Palette doInBackground(Void... params) {
                    try {
                        return generate();
                    } catch (RuntimeException e) {
                        return null;
                    }
                }

                @Override
                protected void onPostExecute(Palette palette) {
                    // onPostExecute runs on the main thread, so the listener can touch views
                    // directly.
                    listener.onGenerated(palette);
                }
            }.execute();
        }
    }
}
