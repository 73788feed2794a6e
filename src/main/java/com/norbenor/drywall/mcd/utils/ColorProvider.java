/*
 * Derives display colours from a bitmap with the AndroidX Palette library, falling back to gray
 * for a null bitmap or a missing swatch.
 */
package com.norbenor.drywall.mcd.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.core.graphics.ColorUtils;
import androidx.palette.graphics.Palette;

public class ColorProvider {

    // Shown when there is no wallpaper to sample
    private static final int FALLBACK_COLOR = Color.GRAY;

    public static boolean isDark(int color) {
        return ColorUtils.calculateLuminance(color) < 0.5;
    }

    public static int getDominantColor(Bitmap bitmap) {
        if (bitmap == null) return FALLBACK_COLOR;
        // clearFilters keeps swatches the default filter drops, such as near-black and near-white,
        // so the dominant colour reflects the whole image.
        return Palette.from(bitmap).clearFilters().generate().getDominantColor(FALLBACK_COLOR);
    }

    public static int getVibrantColor(Bitmap bitmap) {
        if (bitmap == null) return FALLBACK_COLOR;
        Palette palette = Palette.from(bitmap).generate();
        // Uses the vibrant swatch first, then the dominant one, then gray.
        return palette.getVibrantColor(palette.getDominantColor(FALLBACK_COLOR));
    }
}
