/*
 * Static helpers used by the app's screens. They check the network, night mode and the storage
 * permission, switch light status and navigation bars on and off, box-blur a bitmap in two passes,
 * and wipe the default preferences and the files and cache directories. No helper keeps state
 * between calls.
 */
package com.norbenor.drywall.mcd.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.view.View;

import java.io.File;

public class Utilities {

    /**
     * Computed once at class load from the running SDK level, against N_MR1 (API 25) and Q (API
     * 29).
     */
    public static final boolean ATLEAST_NOUGAT_MR1 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1;
    public static final boolean ATLEAST_10 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;

    /**
     * Half-width of the blur window: each output pixel averages up to 2 × 25 + 1 = 51 pixels of
     * its line, and fewer near the edges.
     */
    private static final int BLUR_RADIUS = 25;

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getSystemService may return null, and getActiveNetworkInfo returns null when no network
        // is active; both cases end as false.
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    public static boolean isNightModeActive(Context context) {
        int nightMode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return nightMode == Configuration.UI_MODE_NIGHT_YES;
    }

    public static void setLightStatusBar(View view, Activity activity) {
        // OR-ing keeps the view's other system UI flags and adds only the light flag, which asks
        // for dark icons; the bar is painted white to match.
        view.setSystemUiVisibility(view.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        activity.getWindow().setStatusBarColor(activity.getColor(android.R.color.white));
    }

    public static void setLightNavBar(View view, Activity activity) {
        view.setSystemUiVisibility(view.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        activity.getWindow().setNavigationBarColor(activity.getColor(android.R.color.white));
    }

    public static void clearLightStatusBar(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        activity.getWindow().setStatusBarColor(activity.getColor(android.R.color.black));
    }

    public static void clearLightNavBar(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        activity.getWindow().setNavigationBarColor(activity.getColor(android.R.color.black));
    }

    public static boolean checkPermissionForReadExternalStorage(Context context) {
        return context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    // A blurred copy: a box blur along the rows, then along the columns
    public static Bitmap BlurImage(Context context, Bitmap input) {
        int width = input.getWidth();
        int height = input.getHeight();
        // Pixels are stored one int each in row-major order, so (x, y) sits at y * width + x; the
        // start and step values of both passes come from this layout.
        int[] pixels = new int[width * height];
        input.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] rows = new int[pixels.length];
        for (int y = 0; y < height; y++) {
            boxBlur(pixels, rows, y * width, 1, width);
        }
        // The second pass reads the row-blurred buffer and writes back into pixels. Column x
        // starts at x with step width, so every pixel ends up blurred in both directions.
        for (int x = 0; x < width; x++) {
            boxBlur(rows, pixels, x, width, height);
        }
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        output.setPixels(pixels, 0, width, 0, 0, width, height);
        return output;
    }

    // Averages each pixel of one line with its neighbours within BLUR_RADIUS, channel by channel
    private static void boxBlur(int[] in, int[] out, int start, int step, int length) {
        for (int i = 0; i < length; i++) {
            // The window is clipped to the line. At i = 0 the window spans j = 0..25, so the sum
            // is divided by 26, not 51.
            int from = Math.max(0, i - BLUR_RADIUS);
            int to = Math.min(length - 1, i + BLUR_RADIUS);
            long a = 0, r = 0, g = 0, b = 0;
            for (int j = from; j <= to; j++) {
                int color = in[start + j * step];
                // The unsigned shift gives alpha as 0..255; a signed shift would sign-extend
                // opaque pixels to negative values.
                a += color >>> 24;
                r += (color >> 16) & 0xFF;
                g += (color >> 8) & 0xFF;
                b += color & 0xFF;
            }
            int count = to - from + 1;
            out[start + i * step] = (int) (a / count) << 24 | (int) (r / count) << 16
                    | (int) (g / count) << 8 | (int) (b / count);
        }
    }

    // Clears the app's own data: its preferences, files and cache
    public static void formatApplication(Context context) {
        SettingsProvider.get(context).edit().clear().commit();
        deleteContents(context.getFilesDir());
        deleteContents(context.getCacheDir());
    }

    private static void deleteContents(File directory) {
        // listFiles returns null for a plain file or an unreadable directory, which ends the
        // recursion there.
        File[] children = directory.listFiles();
        if (children == null) return;
        for (File child : children) {
            // Children are emptied first because File.delete removes a directory only when it is
            // empty. The files and cache directories themselves are kept.
            deleteContents(child);
            child.delete();
        }
    }
}
