/*
 * Builds the ordered list of category entries that the wallpaper picker shows, and separately
 * fetches a thumbnail of the newest image in the media store. getCategoryInfo replaces the static
 * list and package manager, appends fixed entries depending on settings and network state, and
 * then calls the two private helpers. Those helpers append to the same static list through the
 * shared packageManager, so they depend on getCategoryInfo having set both fields first. The
 * resulting order is My Photos, then Browse Catalog with its eight catalog categories, then
 * static-wallpaper apps sorted by display name, then live wallpapers sorted by label.
 */
package com.norbenor.drywall.mcd.data;

import android.Manifest;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.provider.MediaStore;
import android.service.wallpaper.WallpaperService;
import android.util.Log;

import com.norbenor.drywall.mcd.utils.SettingsProvider;
import com.norbenor.drywall.mcd.utils.Utilities;

import java.io.IOException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.xmlpull.v1.XmlPullParserException;

public class CategoryDataList {
    /**
     * Set at the start of each getCategoryInfo call and read by both list helpers and by the
     * live-wallpaper comparator.
     */
    private static PackageManager packageManager;
    /**
     * Replaced with a new list on each getCategoryInfo call; the helpers append to it and the same
     * object is returned.
     */
    private static ArrayList<CategoryDataInfo> categories;
    private static Cursor cursor;
    private static Bitmap thumbnail;
    /**
     * The trailing constructor number differs by entry kind: 9 for My Photos, 10 for Browse
     * Catalog, 1 to 8 for the catalog categories, 0 for static-wallpaper apps and -1 for live
     * wallpapers.
     */
    public static ArrayList<CategoryDataInfo> getCategoryInfo(Context context) {
        categories = new ArrayList<CategoryDataInfo>();
        packageManager = context.getPackageManager();

        /*
        My Photos Category
         */
        if (SettingsProvider.get(context).getBoolean("enableCustom",true)) {
            // The preference defaults to true, so the entry is shown when enableCustom has never
            // been stored.
            categories.add(new CategoryDataInfo("My Photos",
                    null,
                    null,
                    null,
                    false,
                    9));
        }

        /*
            Browse catalog section
         */
        if (Utilities.isNetworkAvailable(context)) {
            // When no network is available, the Browse Catalog entry and all eight catalog
            // categories are left out together.
            categories.add(new CategoryDataInfo("Browse Catalog",
                    null,
                    null,
                    null,
                    true,
                    10));

            /*
                Browse catalog -- > All Categories
             */
            categories.add(new CategoryDataInfo("Art",
                    null,
                    null,
                    null,
                    false,
                    1));

            categories.add(new CategoryDataInfo("Seasons",
                    null,
                    null,
                    null,
                    false,
                    2));

            categories.add(new CategoryDataInfo("Cityscapes",
                    null,
                    null,
                    null,
                    false,
                    3));

            categories.add(new CategoryDataInfo("Landscapes",
                    null,
                    null,
                    null,
                    false,
                    4));

            categories.add(new CategoryDataInfo("Skyscapes",
                    null,
                    null,
                    null,
                    false,
                    5));

            categories.add(new CategoryDataInfo("Earth",
                    null,
                    null,
                    null,
                    false,
                    6));

            categories.add(new CategoryDataInfo("Life",
                    null,
                    null,
                    null,
                    false,
                    7));

            categories.add(new CategoryDataInfo("People",
                    null,
                    null,
                    null,
                    false,
                    8));
        }

        /*
        Set up static wallpaper
         */
        if (SettingsProvider.get(context).getBoolean("enableProvider",true)) {
            // Must run after packageManager and categories are assigned above, because the helper
            // reads both fields.
            setupWallpaperList();
        }

        /*
        Set up live wallpaper
        */
        if (SettingsProvider.get(context).getBoolean("enableLiveProvider",true)) {
            setupLiveWallpaperList(context);
        }

        return categories;
    }

    /**
     * Lists activities that handle ACTION_SET_WALLPAPER, sorted by display name, and skips hidden
     * packages and apps whose label starts with "Gallery " or "Photos".
     */
    private static void setupWallpaperList() {
        // This app's own package is in the set, so it never lists itself as a wallpaper source.
        Set<String> hiddenPackages = new HashSet<String>();

        hiddenPackages.add("com.android.settings");
        hiddenPackages.add("com.android.wallpaper.livepicker");
        hiddenPackages.add("sapphyx.gsd.com.drywall");
        hiddenPackages.add("com.norbenor.drywall.mcd");
        hiddenPackages.add("com.google.android.googlequicksearchbox");
        hiddenPackages.add("com.htc.home.personalize");
        hiddenPackages.add("com.pearlauncher.pearlauncher");
        hiddenPackages.add("net.oneplus.launcher");

        Intent intent = new Intent(Intent.ACTION_SET_WALLPAPER);
        List<ResolveInfo> wallpaperLists = packageManager.queryIntentActivities(intent, 0);
        // Sorting happens before the loop so entries are appended in display-name order.
        Collections.sort(wallpaperLists, new ResolveInfo.DisplayNameComparator(packageManager));

        for (ResolveInfo resolveInfo : wallpaperLists) {
            ActivityInfo activityInfo = resolveInfo.activityInfo;

            // startsWith matches only prefixes: an app labelled "Photos Editor" is skipped, while
            // "Gallery" without a trailing space and "My Photos" both pass.
            if (!hiddenPackages.contains(resolveInfo.activityInfo.packageName) &&
                    !activityInfo.applicationInfo.loadLabel(packageManager).toString().startsWith("Gallery ") &&
                    !activityInfo.applicationInfo.loadLabel(packageManager).toString().startsWith("Photos")) {
                String appName = activityInfo.applicationInfo.loadLabel(packageManager).toString();
                String packageName = activityInfo.packageName;
                Drawable ico = activityInfo.applicationInfo.loadIcon(packageManager);
                // Static-wallpaper entries carry the app icon but no component name.
                categories.add(new CategoryDataInfo(appName,
                        packageName,
                        null,
                        ico,
                        true,
                        0));
            }
        }
    }

    /**
     * Adds one entry per installed live-wallpaper service, ordered by label.
     */
    private static void setupLiveWallpaperList(Context context) {
        Intent intent = new Intent(WallpaperService.SERVICE_INTERFACE);
        // WallpaperInfo reads the wallpaper meta-data of each service, and that meta-data is only
        // included when GET_META_DATA is requested.
        List<ResolveInfo> wallpaperList = packageManager.queryIntentServices(intent, PackageManager.GET_META_DATA);

        // Sort the list of wallpapers by their titles.
        Collections.sort(wallpaperList, new Comparator<ResolveInfo>() {
            // Collator gives locale-aware ordering of the labels, unlike plain string comparison.
            final Collator mCollator = Collator.getInstance();

            @Override
            public int compare(ResolveInfo a, ResolveInfo b) {
                return mCollator.compare(a.loadLabel(packageManager), b.loadLabel(packageManager));
            }
        });

        for (ResolveInfo resolveInfo : wallpaperList) {
            WallpaperInfo wallpaperInfo;
            try {
                // Parsing the service's wallpaper XML can fail.
                wallpaperInfo = new WallpaperInfo(context, resolveInfo);
            } catch (XmlPullParserException | IOException e) {
                // A failing service is logged and skipped, and the loop carries on with the
                // remaining wallpapers.
                Log.w("Live Wallpaper List", "Skipping wallpaper " + resolveInfo.serviceInfo, e);
                continue;
            }

            Drawable thumb = wallpaperInfo.loadThumbnail(packageManager);
            ComponentName componentName = wallpaperInfo.getComponent();
            String packageName = wallpaperInfo.getPackageName();

            intent = new Intent(WallpaperService.SERVICE_INTERFACE);
            intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, componentName);
            intent.setClassName(wallpaperInfo.getPackageName(), wallpaperInfo.getServiceName());

            // Live entries carry the component name, which static-wallpaper entries leave null.
            categories.add(new CategoryDataInfo(wallpaperInfo.loadLabel(packageManager).toString(),
                    packageName,
                    componentName,
                    thumb,
                    false,
                    -1));
        }
    }

    /**
     * Returns a mini thumbnail of the most recent image, or null when READ_EXTERNAL_STORAGE is not
     * granted to this process.
     */
    public static Bitmap getThumbnailOfLastPhoto(Context context){
        // Thumbnail of last photo
        boolean hasPermissions = context.checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE,
                android.os.Process.myPid(),
                android.os.Process.myUid()) == PackageManager.PERMISSION_GRANTED;

        if (!hasPermissions)
            return null;

        // ATLEAST_10 selects DATE_TAKEN, and otherwise DATE_ADDED; the projection and the sort
        // clause below use the same column. Appending " DESC LIMIT 1" to the sort order limits the
        // query to the single newest row.
        String[] params = Utilities.ATLEAST_10
                ? new String[]{MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATE_TAKEN}
                : new String[] { MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATE_ADDED };

        // Set up the cursor
        cursor = Utilities.ATLEAST_10
                ? MediaStore.Images.Media.query(context.getContentResolver(),
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, params, null,
                null, MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC LIMIT 1")
                : MediaStore.Images.Media.query(context.getContentResolver(),
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, params, null,
                null, MediaStore.Images.ImageColumns.DATE_ADDED + " DESC LIMIT 1");

        if (cursor != null) {
            // On a fresh cursor, moveToNext moves to the first row and returns false when the
            // query found no images.
            if (cursor.moveToNext()) {
                // Column 0 is _ID because _ID comes first in the projection.
                int originalImageId = cursor.getInt(0);
                // MINI_KIND requests the smaller of the media store's standard thumbnail sizes for
                // that image id.
                thumbnail = MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(),
                        originalImageId, MediaStore.Images.Thumbnails.MINI_KIND, null);
            }
            // Close the cursor to avoid leaks
            cursor.close();
        }
        return thumbnail;
    }
}
