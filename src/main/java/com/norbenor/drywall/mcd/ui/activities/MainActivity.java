/*
 * Shows the current home and lock screen wallpapers as previews above a two-column grid of
 * wallpaper categories, and offers reset, save, blur and center actions in a bottom sheet. A
 * category tap either launches another app, opens the live wallpaper chooser, opens a gallery
 * picker, opens SplashPicker or starts CategoryListActivity. A gallery pick is passed to the crop
 * activity, and onActivityResult applies the cropped image through WallpaperManager to the screen
 * chosen by the static FLAG. The state field mirrors the bottom sheet through its callback, and
 * onBackPressed and onPause read or reset it.
 */
package com.norbenor.drywall.mcd.ui.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.florent37.runtimepermission.RuntimePermission;
import com.github.florent37.runtimepermission.callbacks.PermissionListener;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.norbenor.drywall.mcd.DrywallApplication;
import com.norbenor.drywall.mcd.R;
import com.norbenor.drywall.mcd.adapters.CategoryListAdapter;
import com.norbenor.drywall.mcd.crop.CropImage;
import com.norbenor.drywall.mcd.crop.CropImageView;
import com.norbenor.drywall.mcd.data.CategoryDataInfo;
import com.norbenor.drywall.mcd.data.CategoryDataList;
import com.norbenor.drywall.mcd.ui.views.GoogleTextView;
import com.norbenor.drywall.mcd.ui.views.LockscreenImageView;
import com.norbenor.drywall.mcd.ui.views.WallpaperImageView;
import com.norbenor.drywall.mcd.utils.ColorProvider;
import com.norbenor.drywall.mcd.utils.ImageUtils;
import com.norbenor.drywall.mcd.utils.ItemClickListener;
import com.norbenor.drywall.mcd.utils.Utilities;
import com.satyajit.thespotsdialog.SpotsDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Most actions that change the wallpaper call finish() only after WallpaperManager succeeds, so on
 * an IOException the activity stays open.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Application context from DrywallApplication, used for WallpaperManager, toasts and intents;
     * dialogs, permission requests and the adapter are given the activity itself.
     */
    public Context mContext;

    private WallpaperManager wm;
    /**
     * Screen size in pixels and wallpaper offset steps, filled once in onCreate and used only by
     * the center action.
     */
    private int height, width, xStep, yStep;
    /**
     * Request codes that onActivityResult uses to tell the picker and live wallpaper results apart
     * from the crop library's own request code.
     */
    public static final int IMAGE_PICK = 5, PICK_WALLPAPER_THIRD_PARTY_ACTIVITY = 6;

    /**
     * Replaced in onCreate; the adapter and the click handler index this same list by position.
     */
    private ArrayList<CategoryDataInfo> categoryDataInfos = new ArrayList<>();

    private WallpaperImageView wallpaperImageView;
    private LockscreenImageView lockscreenImageView;

    private FrameLayout homescreenHolder;
    private BottomSheetBehavior sheetBehavior;

    /**
     * Last sheet state reported by the callback; onCreate applies it as the starting state, and
     * onBackPressed reads it to decide between collapsing and leaving.
     */
    public int state = BottomSheetBehavior.STATE_COLLAPSED;
    /**
     * Shared by every click branch; each branch overwrites it before starting an activity.
     */
    private Intent intent;

    // Which screen the cropped image is applied to
    public static int FLAG;

    /**
     * Values compared with the static FLAG when a crop result arrives: 0 targets the home screen,
     * 1 the lock screen, 2 both.
     */
    int FLAG_HOMESCREEN = 0;
    int FLAG_LOCKSCREEN = 1;
    int FLAG_BOTH = 2;

    /**
     * blurBm holds the last blurred wallpaper; bitmap holds the decoded crop output until it is
     * applied.
     */
    private Bitmap blurBm, bitmap;
    private AlertDialog dialog;
    /**
     * Passed as the visible crop hint to every four-argument setBitmap call in this activity.
     */
    Rect rect;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Gallery pick, then crop, then apply: each step returns here under a different request
        // code.
        if (requestCode == IMAGE_PICK && resultCode == Activity.RESULT_OK) {
            if (data != null && data.getData() != null) {
                Uri uri = data.getData();
                if (uri != null) {
                    // The crop activity reports back with CROP_IMAGE_ACTIVITY_REQUEST_CODE, which
                    // the third branch below handles.
                    CropImage.activity(uri)
                            .setGuidelines(CropImageView.Guidelines.ON)
                            .start(this);
                }
            }
        } else if (requestCode == PICK_WALLPAPER_THIRD_PARTY_ACTIVITY && resultCode == Activity.RESULT_OK) {
            // Passes the live wallpaper chooser's success on to whoever started this activity.
            setResult(Activity.RESULT_OK);
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // Crop finished
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            try {
                // Decodes the cropped file from the Uri the crop library returns.
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), result.getUri());
            } catch (IOException e) {
                e.printStackTrace();
            }

            // FLAG selects the target screen; any value other than 0, 1 or 2 sets nothing and
            // leaves the activity open.
            if (FLAG == FLAG_HOMESCREEN) {
                try {
                    // The overload taking a crop hint, an allowBackup flag and a target flag is
                    // used only when Utilities.ATLEAST_NOUGAT_MR1 holds; otherwise the plain
                    // setBitmap sets the wallpaper without a target flag.
                    if (Utilities.ATLEAST_NOUGAT_MR1) {
                        wm.setBitmap(bitmap, rect, true, WallpaperManager.FLAG_SYSTEM);
                    } else {
                        wm.setBitmap(bitmap);
                    }

                    finish();

                } catch (IOException e) {
                    e.printStackTrace();
                }

            } else if (FLAG == FLAG_LOCKSCREEN) {
                try {

                    // When the version check fails, no wallpaper is set here, yet the activity
                    // still finishes.
                    if (Utilities.ATLEAST_NOUGAT_MR1) {
                        wm.setBitmap(bitmap, rect, true, WallpaperManager.FLAG_LOCK);
                    }

                    finish();

                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (FLAG == FLAG_BOTH) {
                try {

                    if (Utilities.ATLEAST_NOUGAT_MR1) {
                        // Two calls set the same bitmap on the system screen first and then on the
                        // lock screen.
                        wm.setBitmap(bitmap, rect, true, WallpaperManager.FLAG_SYSTEM);
                        wm.setBitmap(bitmap, rect, true, WallpaperManager.FLAG_LOCK);
                    } else {
                        wm.setBitmap(bitmap);
                    }

                    finish();

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE && resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
            // Crop failed
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            result.getError();
        }
        // Called after the branches above, so the superclass also receives every result.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Everything below that uses mContext depends on this assignment.
        mContext = DrywallApplication.getContext();
        wm = WallpaperManager.getInstance(mContext);

        categoryDataInfos = CategoryDataList.getCategoryInfo(mContext);

        // With a step of 1 on each axis, the center action below passes (1, 1) to
        // setWallpaperOffsetSteps.
        xStep = 1;
        yStep = 1;

        DisplayMetrics metrics = new DisplayMetrics();

        WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        if (windowManager != null) {
            // If the window service is missing, metrics keeps its default values and width and
            // height take them.
            windowManager.getDefaultDisplay().getMetrics(metrics);
        }

        height = metrics.heightPixels;
        width = metrics.widthPixels;

        // Only a warning; the grid is still built without a network.
        if (!Utilities.isNetworkAvailable(mContext)) {
            Toast.makeText(mContext, "Active network needed to view wallpaper categories!", Toast.LENGTH_SHORT).show();
        }

        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.toolbar_choose_wallpaper));

        BottomNavigationView navigation = findViewById(R.id.bottom_navigation);
        navigation.setOnNavigationItemSelectedListener(onNavigationItemSelectedListener);

        homescreenHolder = findViewById(R.id.homescreen_holder);
        FrameLayout lockscreenHolder = findViewById(R.id.lockscreen_holder);

        GoogleTextView homescreenTitle = findViewById(R.id.homescreen_title_data);
        GoogleTextView homescreenMeta = findViewById(R.id.homescreen_meta_data);
        GoogleTextView lockscreenTitle = findViewById(R.id.lockscreen_title_data);
        GoogleTextView lockscreenMeta = findViewById(R.id.lockscreen_meta_data);

        RecyclerView wallpaperList = findViewById(R.id.wallpaper_list);

        wallpaperImageView = findViewById(R.id.wallpaper_main);
        lockscreenImageView = findViewById(R.id.wallpaper_locksccreen);

        // Night mode clears the light status and navigation bar styles; day mode sets them so the
        // bar icons stay readable.
        if (Utilities.isNightModeActive(mContext)) {
            Utilities.clearLightStatusBar(this);
            Utilities.clearLightNavBar(this);
        } else {
            Utilities.setLightStatusBar(homescreenHolder, this);
            Utilities.setLightNavBar(homescreenHolder, this);
        }

        View bottomSheet = findViewById(R.id.bottomSheet);
        sheetBehavior = BottomSheetBehavior.from(bottomSheet);
        // Applies the remembered state, which is collapsed on a fresh instance.
        sheetBehavior.setState(state);

        GoogleTextView resetWallpaper = bottomSheet.findViewById(R.id.reset_wallpaper);
        resetWallpaper.setOnClickListener(view -> {
            try {
                // Clears the wallpaper back to the system default and closes on success.
                wm.clear();
                finish();
            } catch (IOException e) {
                e.printStackTrace();
            }
        });

        GoogleTextView saveWallpaper = bottomSheet.findViewById(R.id.save_wallpaper);
        saveWallpaper.setOnClickListener(view -> {

            // Assumes the current wallpaper drawable is a BitmapDrawable and saves its bitmap as a
            // JPEG through saveImage.
            Bitmap bmp = ((BitmapDrawable) wm.getDrawable()).getBitmap();

            saveImage(bmp);
        });

        GoogleTextView blur = bottomSheet.findViewById(R.id.action_blur);
        blur.setOnClickListener(view -> {
            // The font is loaded from assets on each tap and used only for the progress dialog
            // text.
            Typeface customFont = Typeface.createFromAsset(getAssets(), "fonts/GoogleSans-Regular.ttf");

            dialog = new SpotsDialog.Builder()
                    .setContext(MainActivity.this)
                    .setMessage("Blurring, Please Wait...")
                    .setCancelable(false)
                    .setTypeface(customFont)
                    .build();

            final Handler handler = new Handler();
            // Runs on the main thread five seconds (5000 ms) after the tap; the blurred bitmap
            // replaces only the home screen wallpaper when the flag overload is available.
            handler.postDelayed(() -> {
                blurBm = Utilities.BlurImage(mContext, ImageUtils.drawableToBitmap(wm.getDrawable()));
                try {
                    if (Utilities.ATLEAST_NOUGAT_MR1) {
                        wm.setBitmap(blurBm, rect, true, WallpaperManager.FLAG_SYSTEM);
                    } else {
                        wm.setBitmap(blurBm);
                    }

                    dialog.dismiss();
                    finish();

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }, 5000);

            // Shown right away; the runnable queued above fires later, then dismisses it and
            // finishes.
            dialog.show();
        });

        GoogleTextView centerWallpaper = bottomSheet.findViewById(R.id.center_wallpaper);
        centerWallpaper.setOnClickListener(view -> {
            // Offset steps of 1 and desired dimensions equal to the screen size make the wallpaper
            // fill exactly one screen.
            wm.setWallpaperOffsetSteps(xStep, yStep);
            wm.suggestDesiredDimensions(width, height);

            Bitmap bmp = ((BitmapDrawable) wm.getDrawable()).getBitmap();
            // Scaled to the screen size regardless of aspect ratio; on a 1080×2340 screen a
            // 2160×2340 wallpaper is squeezed to 1080×2340.
            bmp = Bitmap.createScaledBitmap(bmp, width, height, true);

            try {
                wm.setBitmap(bmp);
                finish();
            } catch (IOException e) {
                e.printStackTrace();
            }

        });

        // Keeps state in step with the sheet so the back button and onPause see its real position.
        sheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {

                switch (newState) {
                    case BottomSheetBehavior.STATE_HIDDEN:
                        state = BottomSheetBehavior.STATE_HIDDEN;
                        break;
                    case BottomSheetBehavior.STATE_EXPANDED:
                        state = BottomSheetBehavior.STATE_EXPANDED;
                        break;
                    case BottomSheetBehavior.STATE_COLLAPSED:
                        state = BottomSheetBehavior.STATE_COLLAPSED;
                        break;
                    case BottomSheetBehavior.STATE_DRAGGING:
                        // When a drag starts and the last recorded state was not half expanded,
                        // the sheet is sent to half expanded; state itself changes only when the
                        // HALF_EXPANDED event arrives.
                        if (state != BottomSheetBehavior.STATE_HALF_EXPANDED) {
                            sheetBehavior.setState(BottomSheetBehavior.STATE_HALF_EXPANDED);
                        }
                        break;
                    case BottomSheetBehavior.STATE_SETTLING:
                        state = BottomSheetBehavior.STATE_SETTLING;
                        break;
                    case BottomSheetBehavior.STATE_HALF_EXPANDED:
                        state = BottomSheetBehavior.STATE_HALF_EXPANDED;
                        break;
                }

            }

            @Override
            public void onSlide(@NonNull View view, float v) {

            }
        });

        CategoryListAdapter wallpaperListAdapter = new CategoryListAdapter(this, categoryDataInfos, new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // The category's action code picks the branch: 0, -1, 9 and 10 each open something
                // specific, and any other value is treated as a category type for
                // CategoryListActivity.
                if (categoryDataInfos.get(position).getAction() == 0) {

                    // getLaunchIntentForPackage returns null for a package with no launch entry; a
                    // NullPointerException from starting it is caught below and shown as a toast.
                    intent = getPackageManager().
                            getLaunchIntentForPackage(categoryDataInfos.get(position).getCategoryPackage());

                    try {

                        startActivity(intent);
                    } catch (NullPointerException e) {
                        Toast.makeText(mContext, "Device could not access specific activity", Toast.LENGTH_SHORT).show();
                    }

                } else if (categoryDataInfos.get(position).getAction() == -1) {
                    intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                    // Names the category's component so the live wallpaper chooser opens on that
                    // wallpaper; the result returns to onActivityResult.
                    intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, categoryDataInfos.get(position).getComponent());
                    startActivityForResult(intent, PICK_WALLPAPER_THIRD_PARTY_ACTIVITY);

                } else if (categoryDataInfos.get(position).getAction() == 9) {
                    intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    String[] mimeTypes = {"image/jpeg", "image/png"};
                    intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
                    startActivityForResult(intent, IMAGE_PICK);
                } else if (categoryDataInfos.get(position).getAction() == 10) {
                    SplashPicker.open(MainActivity.this);
                } else {
                    intent = new Intent(mContext, CategoryListActivity.class);
                    // Static field written before startActivity so the new activity can read which
                    // category to show.
                    CategoryListActivity.categoryType = categoryDataInfos.get(position).getAction();
                    startActivity(intent);
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }, R.layout.category_list_item) {};
        wallpaperList.setAdapter(wallpaperListAdapter);
        wallpaperList.setClipToPadding(true);
        wallpaperList.setHasFixedSize(true);
        // Two columns; setHasFixedSize above tells the RecyclerView that adapter changes do not
        // alter its own size.
        wallpaperList.setLayoutManager(new GridLayoutManager(this, 2));

        // Alpha 142 out of 255 is about 56% opacity; for example, an image color of 0xFF202020
        // becomes 0x8E202020 as the label background.
        int titleAlpha = 142;
        int homescreenTitleBackground = ColorUtils.setAlphaComponent(WallpaperImageView.getImageColor(), titleAlpha);
        int lockscreenTitleBackground = ColorUtils.setAlphaComponent(LockscreenImageView.getImageColor(), titleAlpha);

        homescreenTitle.setBackgroundColor(homescreenTitleBackground);
        homescreenMeta.setBackgroundColor(homescreenTitleBackground);

        lockscreenTitle.setBackgroundColor(lockscreenTitleBackground);
        lockscreenMeta.setBackgroundColor(lockscreenTitleBackground);

        // Label text is white on a dark wallpaper color and black on a light one, so it contrasts
        // with the tinted background.
        if (ColorProvider.isDark(WallpaperImageView.getImageColor())) {
            homescreenTitle.setTextColor(Color.WHITE);
            homescreenMeta.setTextColor(Color.WHITE);
        } else {
            homescreenTitle.setTextColor(Color.BLACK);
            homescreenMeta.setTextColor(Color.BLACK);
        }

        homescreenMeta.setText(WallpaperImageView.getWallpaperInfo());

        lockscreenMeta.setText(LockscreenImageView.getWallpaperInfo());

        if (ColorProvider.isDark(LockscreenImageView.getImageColor())) {

            lockscreenTitle.setTextColor(Color.WHITE);
            lockscreenMeta.setTextColor(Color.WHITE);
        } else {
            lockscreenTitle.setTextColor(Color.BLACK);
            lockscreenMeta.setTextColor(Color.BLACK);
        }

        // Once storage read access is granted, the home preview is shown and the lock preview only
        // when Utilities.ATLEAST_NOUGAT_MR1 holds; if it is denied, both previews are hidden.
        RuntimePermission.askPermission(MainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                .ask(new PermissionListener() {
                    @Override
                    public void onAccepted(RuntimePermission runtimePermission, List<String> list) {
                        homescreenHolder.setVisibility(View.VISIBLE);

                        if (Utilities.ATLEAST_NOUGAT_MR1) {
                            lockscreenHolder.setVisibility(View.VISIBLE);
                        } else {
                            lockscreenHolder.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onDenied(RuntimePermission runtimePermission, List<String> list, List<String> list1) {
                        homescreenHolder.setVisibility(View.GONE);
                        lockscreenHolder.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Writes the bitmap as a JPEG into Drywall/Backup under the app's external files directory,
     * creating the folders if needed.
     */
    private void saveImage(Bitmap finalBitmap) {
        // File(parent, child) joins the child path under the parent even though the child starts
        // with a slash.
        File outFile = new File(mContext.getExternalFilesDir(null), "/Drywall/Backup");
        if (!outFile.exists()) {
            outFile.mkdirs();
        }

        Random random = new Random();
        // nextInt(10000) gives 0 to 9999, so a value of 42 produces Drywall_42.jpg; a file with
        // the same name is deleted and replaced.
        int value = random.nextInt(10000);

        String fname = "Drywall_" + value + ".jpg";

        File file = new File(outFile, fname);

        if (file.exists())
            file.delete();

        try {
            FileOutputStream outFileStream = new FileOutputStream(file);
            // JPEG quality 90 on the 0–100 scale; the toast fires before the stream is flushed and
            // closed.
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, outFileStream);
            Log.d("Wallpaper", "saved to " + outFile);
            Toast.makeText(mContext, "Wallpaper saved!", Toast.LENGTH_SHORT).show();
            outFileStream.flush();
            outFileStream.close();
        } catch (Exception e) {
            // Any exception from opening, compressing or closing is logged here and shows no
            // toast.
            Log.d("RippedWallpaper", "Wallpaper has not been saved...");
            e.printStackTrace();
        }
    }

    /**
     * One-shot task: onStart runs it once if it is set and then clears it.
     */
    Runnable mRunnable;

    /**
     * The menu item opens the sheet; info and settings open FragmentActivity with a static FLAG of
     * 0 or 1, set before the start.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener onNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            switch (item.getItemId()) {
                case R.id.action_menu:
                    sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    break;
                case R.id.action_info: {
                    Intent intent = new Intent(mContext, FragmentActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    FragmentActivity.FLAG = 0;

                    startActivity(intent);
                    break;
                }
                case R.id.action_settings: {
                    Intent intent = new Intent(mContext, FragmentActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    FragmentActivity.FLAG = 1;

                    startActivity(intent);
                    break;
                }
            }

            // Returning false keeps the tapped item from being shown as selected.
            return false;
        }

    };

    @Override
    public void onBackPressed() {
        // Back first collapses an expanded sheet and leaves the activity only if the sheet is not
        // expanded.
        if (state == BottomSheetBehavior.STATE_EXPANDED)
            sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        else {
            super.onBackPressed();
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses a blur dialog that may still be showing, so its window does not outlive the
        // activity.
        if (dialog != null) dialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();

        invalidateOptionsMenu();
        // When the activity is paused but not finishing, the sheet is collapsed so it is closed on
        // return.
        if (!isFinishing()) {
            sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // The previews reload on every start, so wallpaper changes made in other activities show
        // when the user returns.
        wallpaperImageView.setupView(mContext);
        lockscreenImageView.setupView(mContext);

        if (mRunnable != null) {
            mRunnable.run();
            mRunnable = null;
        }
    }

}
