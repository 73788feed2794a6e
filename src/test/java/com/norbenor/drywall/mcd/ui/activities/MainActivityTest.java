/*
 * Robolectric tests of the main screen and the flows it starts. They cover the tile grid and both
 * wallpaper previews, the My Photos pick-and-crop path, tiles for installed live wallpapers and
 * wallpaper apps, the bottom sheet's reset, save, blur and center actions, and answering
 * ACTION_SET_WALLPAPER. Screens started by clicks are built from the recorded intents, and their
 * results are fed back through receiveResult. Wallpapers are set through WallpaperManager and read
 * back from ShadowWallpaperManager.
 */
package com.norbenor.drywall.mcd.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.norbenor.drywall.mcd.DrywallStart;
import com.norbenor.drywall.mcd.R;
import com.norbenor.drywall.mcd.crop.CropImageActivity;
import com.norbenor.drywall.mcd.crop.CropImageView;
import com.norbenor.drywall.mcd.standins.ShadowWallpaperManager;
import com.norbenor.drywall.mcd.support.Waiting;
import com.norbenor.drywall.mcd.utils.SettingsProvider;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/**
 * Native graphics make bitmaps, crops and blurs hold the real pixels that the size and colour
 * assertions read.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    /**
     * The category tiles in grid order; they follow My Photos and Browse Catalog.
     */
    private static final List<String> CATEGORIES = Arrays.asList("Art", "Seasons", "Cityscapes",
            "Landscapes", "Skyscapes", "Earth", "Life", "People");

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Most tests need the previews, so storage is granted before each test;
     * refusedStorageHidesThePreviews denies it again.
     */
    @Before
    public void grantStorage() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    // The tiles in order, and both previews shown
    @Test
    public void mainScreenShowsTilesAndPreviews() {
        MainActivity activity = start();

        List<String> tiles = DrywallStart.tileNames(activity);
        // Positions 0 and 1 are fixed, the categories follow from position 2, and with no
        // wallpaper apps installed nothing comes after them.
        assertEquals(Arrays.asList("My Photos", "Browse Catalog"), tiles.subList(0, 2));
        assertEquals(CATEGORIES, tiles.subList(2, tiles.size()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.homescreen_holder).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lockscreen_holder).getVisibility());
    }

    @Test
    public void myPhotosIsGoneWhenCustomIsOff() {
        // Written before start so that the grid is built with the switch already off.
        SettingsProvider.get(app).edit().putBoolean("enableCustom", false).commit();

        // With My Photos gone, every tile moves up one and Browse Catalog becomes position 0.
        assertEquals("Browse Catalog", DrywallStart.tileNames(start()).get(0));
    }

    @Test
    public void whiteLockWallpaperGetsBlackTitles() throws Exception {
        Bitmap white = Bitmap.createBitmap(100, 160, Bitmap.Config.ARGB_8888);
        white.eraseColor(Color.WHITE);
        // Over a white lock wallpaper, the lock preview's title must be drawn in black.
        WallpaperManager.getInstance(app).setBitmap(white, null, true, WallpaperManager.FLAG_LOCK);

        assertEquals(Color.BLACK, ((TextView) start().findViewById(R.id.lockscreen_title_data)).getCurrentTextColor());
    }

    // An installed live wallpaper gets a tile that opens the live wallpaper changer on its service
    @Test
    public void liveWallpaperTileOpensTheChanger() throws Exception {
        String pkg = "org.example.aurora";
        // The test resources hold the manifest and res folder of a small wallpaper package, which
        // aapt builds into an apk against the framework resources.
        File data = new File(getClass().getResource("/livewallpaper").toURI());
        File apk = new File(folder.getRoot(), "aurora.apk");
        Process aapt = new ProcessBuilder("aapt", "package", "-f", "-M", new File(data, "AndroidManifest.xml").getPath(),
                "-S", new File(data, "res").getPath(), "-I", "/usr/share/android-framework-res/framework-res.apk",
                "-F", apk.getPath()).inheritIO().start();
        // Exit code 0 means the apk was built; any other code stops the test here.
        assertEquals(0, aapt.waitFor());
        AssetManager assets = new AssetManager();
        assets.addAssetPath(apk.getPath());
        Resources resources = new Resources(assets, app.getResources().getDisplayMetrics(), app.getResources().getConfiguration());
        // Registering the built resources under the package name lets the package manager load
        // that package's wallpaper XML.
        ShadowPackageManager.resources.put(pkg, resources);
        PackageInfo aurora = new PackageInfo();
        aurora.packageName = pkg;
        aurora.applicationInfo = new ApplicationInfo();
        aurora.applicationInfo.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(aurora);
        ServiceInfo service = new ServiceInfo();
        service.packageName = pkg;
        service.name = pkg + ".AuroraService";
        service.nonLocalizedLabel = "Aurora";
        service.applicationInfo = aurora.applicationInfo;
        service.metaData = new Bundle();
        // SERVICE_META_DATA carries the id of the wallpaper XML inside the built apk, as a live
        // wallpaper service declares it.
        service.metaData.putInt(WallpaperService.SERVICE_META_DATA, resources.getIdentifier("wallpaper", "xml", pkg));
        shadowOf(app.getPackageManager()).addOrUpdateService(service);
        ComponentName component = new ComponentName(pkg, service.name);
        // The SERVICE_INTERFACE filter is what makes the service show up as a live wallpaper.
        shadowOf(app.getPackageManager()).addIntentFilterForService(component, new IntentFilter(WallpaperService.SERVICE_INTERFACE));
        MainActivity main = start();
        List<String> tiles = DrywallStart.tileNames(main);
        // The live wallpaper tile comes last and is named by the service's label.
        assertEquals("Aurora", tiles.get(tiles.size() - 1));

        Waiting.clickItem(main, R.id.wallpaper_list, tiles.size() - 1);

        // Started for a result so that the changer's answer comes back to MainActivity under
        // PICK_WALLPAPER_THIRD_PARTY_ACTIVITY.
        ShadowActivity.IntentForResult changer = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, changer.intent.getAction());
        assertEquals(component, changer.intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        assertEquals(MainActivity.PICK_WALLPAPER_THIRD_PARTY_ACTIVITY, changer.requestCode);
    }

    // A refused storage permission hides both previews
    @Test
    public void refusedStorageHidesThePreviews() {
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity activity = start();
        // With storage denied, the activity requests it during setup; the test answers that
        // request itself with a denial.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();

        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});

        assertEquals(View.GONE, activity.findViewById(R.id.homescreen_holder).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.lockscreen_holder).getVisibility());
    }

    // Pick a photo, crop it in from the corner, apply it to the lock screen
    @Test
    public void myPhotosCropsThePickedImageOntoTheLockScreen() throws Exception {
        // A 200x300 photo with the corner dragged 50 right and 60 down in image pixels leaves a
        // crop of 200 - 50 = 150 by 300 - 60 = 240.
        cropFromTopLeftOntoTheLockScreen(200, 300, 50, 60);

        assertEquals(1, MainActivity.FLAG);
        assertEquals(150, ShadowWallpaperManager.getLock().getWidth());
        assertEquals(240, ShadowWallpaperManager.getLock().getHeight());
        // Home keeps its width of 720 and is not replaced by the crop.
        assertEquals(720, ShadowWallpaperManager.getHome().getWidth());
    }

    // At view scale 2 (a 152x100 photo in the 304-wide crop view) the corner lands on image x 10.5
    @Test
    public void cropFromAHalfPixelStaysInsideThePhoto() throws Exception {
        cropFromTopLeftOntoTheLockScreen(152, 100, 10.5f, 0);

        // The crop keeps 152 - 10.5 = 141.5 pixels of width and must come out as 141, dropping the
        // half pixel instead of reaching past the photo's right edge.
        assertEquals(141, ShadowWallpaperManager.getLock().getWidth());
        assertEquals(100, ShadowWallpaperManager.getLock().getHeight());
    }

    private void cropFromTopLeftOntoTheLockScreen(int width, int height, float dx, float dy) throws Exception {
        // The photo's top half is blue and its bottom half near-white.
        File photo = Waiting.image(folder.newFile("photo.png"), width, height, 0x2060C0, 0xF0F0F0);
        MainActivity main = start();
        Waiting.clickItem(main, R.id.wallpaper_list, 0);
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Answers ACTION_PICK with the photo's file URI, as a gallery would; the main screen then
        // starts the crop screen.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        Intent cropIntent = shadowOf(main).getNextStartedActivity();
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        CropImageView view = crop.findViewById(R.id.crop_image_view);
        // Reproduces fit-centre placement: the photo is scaled by the smaller of the two ratios
        // and centred, so left and top give its top-left corner in view coordinates.
        float scale = Math.min(view.getWidth() / (float) width, view.getHeight() / (float) height);
        float left = (view.getWidth() - width * scale) / 2, top = (view.getHeight() - height * scale) / 2;
        // Down on the corner, then a move and an up at the offset times scale, drags the crop's
        // top-left corner into the photo.
        touch(view, MotionEvent.ACTION_DOWN, left, top);
        touch(view, MotionEvent.ACTION_MOVE, left + dx * scale, top + dy * scale);
        touch(view, MotionEvent.ACTION_UP, left + dx * scale, top + dy * scale);
        crop.findViewById(R.id.crop_lock).performClick();

        // The crop screen's own result code and intent are passed to the main screen by hand, as
        // the framework would deliver them.
        shadowOf(main).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
    }

    @Test
    public void cancelledCropLeavesTheWallpapersAlone() throws Exception {
        File photo = Waiting.image(folder.newFile("photo.png"), 200, 300, 0x2060C0, 0xF0F0F0);
        MainActivity main = start();
        Waiting.clickItem(main, R.id.wallpaper_list, 0);
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        // The crop screen started after the pick is cancelled; no wallpaper may change.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_CANCELED, null);

        // The lock wallpaper was never set, so it stays null, and home keeps its width of 720.
        assertNull(ShadowWallpaperManager.getLock());
        assertEquals(720, ShadowWallpaperManager.getHome().getWidth());
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // One event per call, with its down time equal to its event time, and no meta state.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    // An installed wallpaper app gets a tile that launches it; one that can't start shows a toast
    @Test
    public void wallpaperAppTileLaunchesTheApp() {
        ComponentName picker = new ComponentName("org.example.walls", "org.example.walls.Picker");
        // An activity that handles ACTION_SET_WALLPAPER gets a tile; the launcher filter gives the
        // package a launch intent.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(picker);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(picker, new IntentFilter(Intent.ACTION_SET_WALLPAPER));
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(picker, launcher);
        MainActivity main = start();
        // Position 10 comes right after the two fixed tiles and the eight categories; the tile is
        // named by its package.
        assertEquals("org.example.walls", DrywallStart.tileNames(main).get(10));

        Waiting.clickItem(main, R.id.wallpaper_list, 10);

        assertEquals(picker, shadowOf(main).getNextStartedActivity().getComponent());
    }

    @Test
    public void wallpaperAppThatCannotStartShowsToast() {
        ComponentName picker = new ComponentName("org.example.walls", "org.example.walls.Picker");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(picker);
        // Without a launcher filter the package has no launch intent, and the click must end in
        // the toast.
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(picker, new IntentFilter(Intent.ACTION_SET_WALLPAPER));
        MainActivity main = start();

        Waiting.clickItem(main, R.id.wallpaper_list, 10);

        assertEquals("Device could not access specific activity", ShadowToast.getTextOfLatestToast());
    }

    // The bottom sheet's actions on the home wallpaper
    private MainActivity openBottomSheet() throws Exception {
        // A 100x160 bitmap, black in rows 0..79 and white in rows 80..159, so that the blur test
        // can look for a mixed colour at the seam.
        Bitmap halves = Bitmap.createBitmap(100, 160, Bitmap.Config.ARGB_8888);
        halves.eraseColor(Color.BLACK);
        for (int y = 80; y < 160; y++) for (int x = 0; x < 100; x++) halves.setPixel(x, y, Color.WHITE);
        WallpaperManager.getInstance(app).setBitmap(halves, null, true, WallpaperManager.FLAG_SYSTEM);
        MainActivity main = start();
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.action_menu);
        // Selecting action_menu expands the bottom sheet in place; idling 1 second lets the
        // expansion settle before its state is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, BottomSheetBehavior.from(main.findViewById(R.id.bottomSheet)).getState());
        return main;
    }

    @Test
    public void resetRestoresTheDefaultWallpaper() throws Exception {
        openBottomSheet().findViewById(R.id.reset_wallpaper).performClick();

        assertEquals(720, ShadowWallpaperManager.getHome().getWidth());
        assertNull(ShadowWallpaperManager.getLock());
    }

    @Test
    public void saveWritesAJpegBackup() throws Exception {
        openBottomSheet().findViewById(R.id.save_wallpaper).performClick();

        // The backup goes to Drywall/Backup in the app's external files directory and must be a
        // single non-empty .jpg file.
        File[] saved = new File(app.getExternalFilesDir(null), "Drywall/Backup").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpg") && saved[0].length() > 0);
        assertEquals("Wallpaper saved!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void blurReplacesTheWallpaperWithABlurredCopy() throws Exception {
        openBottomSheet().findViewById(R.id.action_blur).performClick();
        // The blur finishes only after the looper runs; 5 seconds of looper time let its result
        // reach the wallpaper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        Bitmap blurred = ShadowWallpaperManager.getHome();
        assertEquals(100, blurred.getWidth());
        assertEquals(160, blurred.getHeight());
        // Row 79 is the last black row before white starts at 80, so a blur must leave there a mix
        // that is neither pure black nor pure white.
        int edge = blurred.getPixel(50, 79);
        assertNotEquals(Color.BLACK, edge);
        assertNotEquals(Color.WHITE, edge);
    }

    @Test
    public void turningTheScreenWhileBlurringClosesTheDialog() throws Exception {
        MainActivity main = openBottomSheet();
        main.findViewById(R.id.action_blur).performClick();
        // Recreating the activity while the blur dialog is up must dismiss the dialog, and the
        // blur must still finish and change the wallpaper.
        main.recreate();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNotEquals(Color.BLACK, ShadowWallpaperManager.getHome().getPixel(50, 79));
    }

    @Test
    public void centerScalesTheWallpaperToTheScreen() throws Exception {
        openBottomSheet().findViewById(R.id.center_wallpaper).performClick();

        DisplayMetrics metrics = app.getResources().getDisplayMetrics();
        // Center must resize the home wallpaper to exactly the display's pixel size.
        assertEquals(metrics.widthPixels, ShadowWallpaperManager.getHome().getWidth());
        assertEquals(metrics.heightPixels, ShadowWallpaperManager.getHome().getHeight());
    }

    // Asked to set a wallpaper, the app answers; a third-party picker's OK is passed back
    @Test
    public void answersSetWallpaperAndPassesBackAPickersOk() {
        Intent setWallpaper = new Intent(Intent.ACTION_SET_WALLPAPER);
        // Resolving ACTION_SET_WALLPAPER to MainActivity shows that the app declares a filter for
        // it.
        ComponentName answer = setWallpaper.resolveActivity(app.getPackageManager());
        assertEquals(MainActivity.class.getName(), answer.getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, setWallpaper.setComponent(answer)).setup().get();

        // A third-party picker's OK arrives under PICK_WALLPAPER_THIRD_PARTY_ACTIVITY; the
        // activity opened for ACTION_SET_WALLPAPER must then set RESULT_OK as its own result.
        main.onActivityResult(MainActivity.PICK_WALLPAPER_THIRD_PARTY_ACTIVITY, Activity.RESULT_OK, null);

        assertEquals(Activity.RESULT_OK, shadowOf(main).getResultCode());
    }
}
