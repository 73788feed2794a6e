/*
 * Shows the current system wallpaper in an image view when read-storage permission is granted. The
 * manager and drawable are kept in static fields shared by all instances. Each constructor runs
 * setupView, which refreshes those fields, and getImageColor and getWallpaperInfo then read
 * whatever the last permitted setup stored.
 */
package com.norbenor.drywall.mcd.ui.views;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.norbenor.drywall.mcd.utils.ColorProvider;
import com.norbenor.drywall.mcd.utils.ImageUtils;
import com.norbenor.drywall.mcd.utils.Utilities;

public class WallpaperImageView extends AppCompatImageView {

    private static WallpaperManager wallpaperManager;

    private static Drawable wallpaperDrawable;

    public WallpaperImageView(Context context) {
        super(context);
        setupView(context);
    }

    public WallpaperImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView(context);
    }

    public WallpaperImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupView(context);
    }

    public void setupView(Context context) {

        // Without permission this view is cleared, but the static fields keep their earlier
        // values.
        if(Utilities.checkPermissionForReadExternalStorage(context)){
            wallpaperManager = WallpaperManager.getInstance(context);

            wallpaperDrawable = wallpaperManager.getDrawable();
            // mutate gives this drawable its own state, so later changes don't spread to other
            // users of the same drawable; invalidateSelf asks it to redraw.
            wallpaperDrawable.mutate();
            wallpaperDrawable.invalidateSelf();
            setImageDrawable(wallpaperDrawable);
        }else {
            setImageDrawable(null);
        }

    }

    public static int getImageColor() {
        // The drawable is converted to a new bitmap on every call before its dominant color is
        // picked.
        return ColorProvider.getDominantColor(ImageUtils.drawableToBitmap(wallpaperDrawable));
    }

    public static String getWallpaperInfo() {
        String info = "Wallpaper";
        try {
            String value = String.valueOf(wallpaperManager.getWallpaperInfo());

            // "null" means getWallpaperInfo returned null, as it does for a static image; the
            // catch covers a manager that was never set.
            if(!value.matches("null")){

                info = value;

            }
        }catch(NullPointerException n){
        }
        return info;
    }

}
