/*
 * Loads the device's lock screen wallpaper into an image view and keeps the results in static
 * fields, so other code can later read its dominant color and wallpaper info. Each constructor
 * calls setupView, which runs getLockScreenWallpaper; that method stores the WallpaperManager and,
 * when it reads the wallpaper file, the decoded bitmap. getImageColor and getWallpaperInfo read
 * those static fields, so across all instances they reflect whichever call loaded last.
 */
package com.norbenor.drywall.mcd.ui.views;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.norbenor.drywall.mcd.utils.ColorProvider;
import com.norbenor.drywall.mcd.utils.ImageUtils;
import com.norbenor.drywall.mcd.utils.Utilities;

public class LockscreenImageView extends AppCompatImageView {

    /**
     * Set by getLockScreenWallpaper; getWallpaperInfo depends on it having run first.
     */
    private static WallpaperManager wallpaperManager;

    /**
     * Holds the bitmap from the last file read; only the file-descriptor path writes it.
     */
    private static Bitmap result;

    public LockscreenImageView(Context context) {
        super(context);
        setupView(context);
    }

    public LockscreenImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView(context);
    }

    public LockscreenImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupView(context);
    }

    public void setupView(Context context) {
        // A null return, from missing permission or an old API level, clears the image.
        setImageDrawable((Drawable) getLockScreenWallpaper(context));
    }

    /**
     * Returns a Drawable or null; the Object return type means callers must cast.
     */
    public static Object getLockScreenWallpaper(Context context) {

        wallpaperManager = WallpaperManager.getInstance(context);

        if(Utilities.checkPermissionForReadExternalStorage(context)){
            // getWallpaperFile exists only from API 24 (N), so older versions get no image.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                return null;
            }

            // Prefer the lock screen wallpaper, fall back to the system one
            ParcelFileDescriptor parcelFileDescriptor = wallpaperManager.getWallpaperFile(WallpaperManager.FLAG_LOCK);
            if (parcelFileDescriptor == null) {
                parcelFileDescriptor = wallpaperManager.getWallpaperFile(WallpaperManager.FLAG_SYSTEM);
            }
            if (parcelFileDescriptor != null) {

                // BitmapFactory returns null if the file cannot be decoded, and that null is then
                // stored.
                result = BitmapFactory.decodeFileDescriptor(parcelFileDescriptor.getFileDescriptor());

                setResult(result);

                // The descriptor is no longer needed once the bitmap is decoded; a failure to
                // close is only logged.
                try { parcelFileDescriptor.close(); } catch (Exception e) { e.printStackTrace();}

                return ImageUtils.bitmapToDrawable(context, result);

            } else {

                // This fallback leaves result unchanged, so getImageColor keeps using the previous
                // bitmap.
                return wallpaperManager.getDrawable();

            }

        }else{
            return null;
        }
    }

    public static void setResult(Bitmap result) {
        LockscreenImageView.result = result;
    }

    public static int getImageColor(){
        return ColorProvider.getDominantColor(result);
    }

    public static String getWallpaperInfo() {
        String info = "Wallpaper";
        // If wallpaperManager was never set, the NullPointerException is swallowed and the default
        // "Wallpaper" label is returned.
        try {
            String value = String.valueOf(wallpaperManager.getWallpaperInfo());

            // String.valueOf turns a null info into "null", which WallpaperManager gives for a
            // non-live wallpaper; the default label then stays.
            if(!value.matches("null")){

                info = value;

            }
        }catch(NullPointerException n){
        }
        return info;
    }
}
