// Stand-in for the device's wallpaper service, given to Robolectric in place of its own
// WallpaperManager shadow (broken on SDK 35). It keeps the home (FLAG_SYSTEM) and lock (FLAG_LOCK)
// wallpapers; the device starts with a plain default wallpaper and no lock wallpaper of its own.
package com.norbenor.drywall.mcd.standins;

import android.app.Application;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.ParcelFileDescriptor;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@Implements(WallpaperManager.class)
public class ShadowWallpaperManager {

    private static Bitmap home;
    private static Bitmap lock;
    // The wallpapers belong to one device: a new application (each test's) starts a new one
    private static Application device;

    private static void onDevice() {
        if (device != RuntimeEnvironment.getApplication()) {
            device = RuntimeEnvironment.getApplication();
            home = null;
            lock = null;
        }
    }

    public static Bitmap getHome() {
        onDevice();
        return home != null ? home : defaultWallpaper();
    }

    public static Bitmap getLock() {
        onDevice();
        return lock;
    }

    private static Bitmap defaultWallpaper() {
        home = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        home.eraseColor(Color.rgb(0x3F, 0x51, 0xB5));
        return home;
    }

    @Implementation
    protected Drawable getDrawable() {
        return new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), getHome());
    }

    @Implementation
    protected ParcelFileDescriptor getWallpaperFile(int which) throws IOException {
        Bitmap bitmap = which == WallpaperManager.FLAG_LOCK ? getLock() : getHome();
        if (bitmap == null) return null;
        File file = File.createTempFile("wallpaper", ".png", RuntimeEnvironment.getApplication().getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Implementation
    protected void setBitmap(Bitmap bitmap) {
        setBitmap(bitmap, null, true, WallpaperManager.FLAG_SYSTEM | WallpaperManager.FLAG_LOCK);
    }

    @Implementation
    protected int setBitmap(Bitmap bitmap, Rect visibleCropHint, boolean allowBackup, int which) {
        onDevice();
        if ((which & WallpaperManager.FLAG_SYSTEM) != 0) home = bitmap;
        if ((which & WallpaperManager.FLAG_LOCK) != 0) lock = bitmap;
        // The return is always 1, and the crop hint and backup flag are ignored, unlike the
        // platform, which returns an ID for the newly set wallpaper, or 0 on failure.
        return 1;
    }

    @Implementation
    protected void clear() {
        onDevice();
        home = null;
        lock = null;
    }

    @Implementation
    protected WallpaperInfo getWallpaperInfo() {
        return null;
    }

    @Implementation
    protected void setWallpaperOffsetSteps(float xStep, float yStep) {
    }

    @Implementation
    protected void suggestDesiredDimensions(int minimumWidth, int minimumHeight) {
    }
}
