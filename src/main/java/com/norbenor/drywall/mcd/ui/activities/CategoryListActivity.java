/*
 * Shows the wallpapers of one category as a grid. onCreate reads the bundled wallpapers.json asset
 * and picks the array named for the static categoryType, which must be set before the activity is
 * created. It copies each entry's string fields into a map in the static arraylist, which it hands
 * to WallpaperListAdapter on a GridLayoutManager. Tapping an item opens CategoryPreviewActivity,
 * passing that entry's fields as extras. Glide loads the first wallpaper into the header
 * PhotoView, and that image's dominant color tints the action bar and decides whether text and
 * icons are light or dark.
 */
package com.norbenor.drywall.mcd.ui.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.github.chrisbanes.photoview.PhotoView;
import com.norbenor.drywall.mcd.DrywallApplication;
import com.norbenor.drywall.mcd.GlideApp;
import com.norbenor.drywall.mcd.R;
import com.norbenor.drywall.mcd.adapters.WallpaperListAdapter;
import com.norbenor.drywall.mcd.ui.views.GoogleTextView;
import com.norbenor.drywall.mcd.ui.views.NumberTextview;
import com.norbenor.drywall.mcd.utils.ColorProvider;
import com.norbenor.drywall.mcd.utils.ImageUtils;
import com.norbenor.drywall.mcd.utils.ItemClickListener;
import com.norbenor.drywall.mcd.utils.Utilities;
import com.satyajit.thespotsdialog.SpotsDialog;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryListActivity extends AppCompatActivity {

    /**
     * Application context from DrywallApplication, used for resources, assets, toasts and starting
     * activities; it is not an Activity context, so the preview Intent needs
     * FLAG_ACTIVITY_NEW_TASK.
     */
    private Context context;

    private LinearLayoutCompat actionbar;
    private AppCompatImageView actionBack, actionFind, actionRefresh;
    private GoogleTextView actionbarTitle, categoryTitle;
    private NumberTextview listNumber;

    /**
     * Rebuilt on every onCreate and passed by reference to the adapter, so the click handler's
     * position indexes the same list the grid shows.
     */
    static ArrayList<HashMap<String, String>> arraylist;
    /**
     * Holds the root object first, then is reassigned to each array entry inside the parsing loop.
     */
    static JSONObject jsonobject;
    static JSONArray jsonarray;

    private PhotoView photoView;
    private AlertDialog waitingDialog;

    /**
     * Read once in onCreate to choose both the JSON key and the title; values 1 to 8 match the
     * codes below, and any other value takes the "dummy" branch.
     */
    public static int categoryType;
    /**
     * Category codes compared against categoryType, e.g. 4 selects the "landscapes" array and the
     * title "Landscapes".
     */
    private int CATEGORY_ART = 1,
            CATEGORY_SEASONS = 2,
            CATEGORY_CITYSCAPES = 3,
            CATEGORY_LANDSCAPES = 4,
            CATEGORY_SKYSCAPES = 5,
            CATEGORY_EARTH = 6,
            CATEGORY_LIFE = 7,
            CATEGORY_PEOPLE = 8;

    /**
     * Starts at 0, so the first orientation check always differs and copies the chosen count into
     * numColumns, replacing its default of 1.
     */
    private int mColumnCount;
    private int numColumns = 1;
    private final static int
            DEFAULT_COLUMNS_PORTRAIT = 2,
            DEFAULT_COLUMNS_LANDSCAPE = 3;

    /**
     * Shared by the Glide request so the placeholder and the loaded image cross-fade.
     */
    private DrawableCrossFadeFactory fadeFactory = new DrawableCrossFadeFactory.Builder()
            .setCrossFadeEnabled(true).build();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_list);

        actionbar = findViewById(R.id.action_holder);
        actionbarTitle = findViewById(R.id.actionbar_title);
        actionBack = findViewById(R.id.action_finish);
        actionFind = findViewById(R.id.action_search);
        actionRefresh = findViewById(R.id.action_refresh);
        photoView = findViewById(R.id.category_preview);

        RecyclerView recyclerView = findViewById(R.id.wallpaper_list);
        listNumber = findViewById(R.id.wallpaper_count);
        categoryTitle = findViewById(R.id.category_title);

        context = DrywallApplication.getContext();

        // The refresh action is hidden, so its click handler set later cannot be reached from the
        // UI.
        actionRefresh.setVisibility(View.GONE);

        actionbarTitle.setText("Wallpapers");

        // The dialog is shown before parsing so it covers the synchronous JSON load below.
        showProgress();

        actionBack.setOnClickListener((view) -> CategoryListActivity.this.finish());

        // Status and navigation bar styling follows night mode; in day mode the light-bar helpers
        // also receive the action bar view.
        if(Utilities.isNightModeActive(context)) {
            Utilities.clearLightStatusBar(this);
            Utilities.clearLightNavBar(this);
        } else {
            Utilities.setLightStatusBar(actionbar, this);
            Utilities.setLightNavBar(actionbar, this);
        }

        arraylist = new ArrayList<>();

        try {
            jsonobject = new JSONObject(loadJSONFromAsset());

            if (categoryType == CATEGORY_ART) {
                //Category ART
                jsonarray = jsonobject.getJSONArray("art");
            } else if (categoryType == CATEGORY_SEASONS) {
                jsonarray = jsonobject.getJSONArray("seasons");
            } else if (categoryType == CATEGORY_CITYSCAPES) {
                jsonarray = jsonobject.getJSONArray("cityscapes");
            } else if (categoryType == CATEGORY_LANDSCAPES) {
                jsonarray = jsonobject.getJSONArray("landscapes");
            } else if (categoryType == CATEGORY_SKYSCAPES) {
                jsonarray = jsonobject.getJSONArray("skyscapes");
            } else if (categoryType == CATEGORY_EARTH) {
                jsonarray = jsonobject.getJSONArray("earth");
            } else if (categoryType == CATEGORY_LIFE) {
                jsonarray = jsonobject.getJSONArray("life");
            } else if (categoryType == CATEGORY_PEOPLE) {
                jsonarray = jsonobject.getJSONArray("people");
            } else {
                //Unknown category: look up the "dummy" key and close the screen
                jsonarray = jsonobject.getJSONArray("dummy");
                // finish() only requests closing; the rest of onCreate still runs. If the "dummy"
                // key is absent, getJSONArray throws first and control jumps to the catch with an
                // empty list.
                finish();
            }
            // Every entry must contain all eight keys; getString throws on the first missing one.
            // Entries already added stay in the list, so the grid can show a partial set.
            for (int i = 0; i < jsonarray.length(); i++) {
                HashMap<String, String> map = new HashMap<>();
                // Get the JSONObject by its position
                jsonobject = jsonarray.getJSONObject(i);
                // Retrieve JSON Objects
                map.put("name", jsonobject.getString("name"));
                map.put("author", jsonobject.getString("author"));
                map.put("wall_url", jsonobject.getString("wall_url"));
                map.put("author_url", jsonobject.getString("author_url"));
                map.put("wall_details", jsonobject.getString("wall_details"));
                map.put("wall_date", jsonobject.getString("wall_date"));
                map.put("wall_dimens", jsonobject.getString("wall_dimens"));
                map.put("camera", jsonobject.getString("camera"));
                // Set the JSON Objects into the array
                arraylist.add(map);
            }

        } catch (JSONException e) {
            // After a parse error the screen still builds with whatever arraylist holds, possibly
            // nothing.
            Toast.makeText(context, context.getString(R.string.json_error_toast), Toast.LENGTH_LONG).show();
            Log.e("Error", e.getMessage());
            e.printStackTrace();
        }

        // Portrait gives 2 grid columns and landscape gives 3, using the application context's
        // current configuration.
        int columns = isLandscape() ? DEFAULT_COLUMNS_LANDSCAPE : DEFAULT_COLUMNS_PORTRAIT;
        if (mColumnCount != columns) {
            mColumnCount = columns;
            numColumns = mColumnCount;
        }

        WallpaperListAdapter listAdapter = new WallpaperListAdapter(this, arraylist, new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The adapter position indexes arraylist directly, so the list must not be
                // reordered or replaced while the adapter is bound.
                HashMap<String, String> wallpaper = arraylist.get(position);
                Intent i = new Intent(context, CategoryPreviewActivity.class);
                i.putExtra("wallName", wallpaper.get("name"));
                i.putExtra("wallUrl", wallpaper.get("wall_url"));
                i.putExtra("wallAuthor", wallpaper.get("author"));
                i.putExtra("authorUrl", wallpaper.get("author_url"));
                i.putExtra("wallDetails", wallpaper.get("wall_details"));
                i.putExtra("wallDate", wallpaper.get("wall_date"));
                i.putExtra("wallDimens", wallpaper.get("wall_dimens"));
                i.putExtra("wallCamera", wallpaper.get("camera"));
                // Required because the activity is started from the application context rather
                // than from this activity.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            }

            // Long presses are received but do nothing.
            @Override
            public void onItemLongClick(View view, int position) {
            }
        }, R.layout.wallpaper_list_item) {
        };
        recyclerView.setAdapter(listAdapter);
        recyclerView.setClipToPadding(true);
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager lm = new GridLayoutManager(this, numColumns);
        recyclerView.setLayoutManager(lm);

        // One placeholder drawable instance that the success callback may tint and then set as the
        // preview background.
        Drawable holderDrawable = context.getDrawable(R.drawable.ic_terrain_placeholder);

        // With an empty list no header image is requested, so the action bar and text keep their
        // layout colors.
        if (!arraylist.isEmpty()) {
            GlideApp.with(context)
                    .load(arraylist.get(0).get("wall_url"))
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.AUTOMATIC).fitCenter())
                    .placeholder(context.getDrawable(R.drawable.ic_terrain_placeholder))
                    .error(android.R.drawable.stat_notify_error)
                    .transition(DrawableTransitionOptions.withCrossFade(fadeFactory))
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // Shows an error drawable behind the image; returning false lets Glide
                            // still apply its own error drawable to the view.
                            photoView.setBackground(context.getDrawable(R.drawable.ic_error));
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // Samples the loaded image's dominant color for the action bar. A dark
                            // color gives primaryColor text and icons; a light one gives
                            // primaryDarkColor.
                            int sampledColor = ColorProvider.getDominantColor(ImageUtils.drawableToBitmap(resource));
                            actionbar.setBackgroundColor(sampledColor);
                            if (ColorProvider.isDark(sampledColor)) {
                                categoryTitle.setTextColor(ContextCompat.getColor(context, R.color.primaryColor));
                                listNumber.setTextColor(ContextCompat.getColor(context, R.color.primaryColor));
                                actionbarTitle.setTextColor(ContextCompat.getColor(context, R.color.primaryColor));
                                actionBack.setColorFilter(ContextCompat.getColor(context, R.color.primaryColor));
                                actionFind.setColorFilter(ContextCompat.getColor(context, R.color.primaryColor));
                                actionRefresh.setColorFilter(ContextCompat.getColor(context, R.color.primaryColor));
                            } else {
                                categoryTitle.setTextColor(ContextCompat.getColor(context, R.color.primaryDarkColor));
                                listNumber.setTextColor(ContextCompat.getColor(context, R.color.primaryDarkColor));
                                actionbarTitle.setTextColor(ContextCompat.getColor(context, R.color.primaryDarkColor));
                                actionBack.setColorFilter(ContextCompat.getColor(context, R.color.primaryDarkColor));
                                actionFind.setColorFilter(ContextCompat.getColor(context, R.color.primaryDarkColor));
                                actionRefresh.setColorFilter(ContextCompat.getColor(context, R.color.primaryDarkColor));
                                // Tinting happens only in the light-color branch, so in the dark
                                // branch the background placeholder keeps its original color.
                                if(holderDrawable != null) holderDrawable.setTint(sampledColor);
                            }
                            photoView.setBackgroundDrawable(holderDrawable);
                            // Returning false leaves Glide to place the image into photoView with
                            // the cross-fade.
                            return false;
                        }
                    }).into(photoView);
        }

        // The title follows the same category codes as the JSON key above; an unknown code shows
        // "No Category Data".
        if (categoryType == CATEGORY_ART) {
            categoryTitle.setText("Art");
        } else if (categoryType == CATEGORY_SEASONS) {
            categoryTitle.setText("Seasons");
        } else if (categoryType == CATEGORY_CITYSCAPES) {
            categoryTitle.setText("Cityscapes");
        } else if (categoryType == CATEGORY_LANDSCAPES) {
            categoryTitle.setText("Landscapes");
        } else if (categoryType == CATEGORY_SKYSCAPES) {
            categoryTitle.setText("Skyscapes");
        } else if (categoryType == CATEGORY_EARTH) {
            categoryTitle.setText("Earth");
        } else if (categoryType == CATEGORY_LIFE) {
            categoryTitle.setText("Life");
        } else if (categoryType == CATEGORY_PEOPLE) {
            categoryTitle.setText("People");
        } else categoryTitle.setText("No Category Data");

        listNumber.setEnableAnim(true);
        listNumber.setDuration(1400);
        // Animates the count up to the number of parsed entries over 1400 ms, e.g. 12 entries ends
        // at "12".
        listNumber.setNumberString(String.valueOf(arraylist.size()));

        // Refresh only rebinds the existing list; it does not read the asset again.
        actionRefresh.setOnClickListener(view -> {
            listAdapter.notifyDataSetChanged();
            Toast.makeText(context, "Refreshing list data", Toast.LENGTH_SHORT).show();
        });

        // Search is hidden, and its click handler is empty.
        actionFind.setVisibility(View.GONE);
        actionFind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    /**
     * Shows a non-cancelable loading dialog in the bundled font; a Handler dismisses it after 3000
     * ms whether or not loading has finished.
     */
    private void showProgress() {
        final Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/GoogleSans-Regular.ttf");
        waitingDialog = new SpotsDialog.Builder().setContext(this).setMessage("Loading...").setCancelable(false).setTypeface(typeface).build();
        new Handler().postDelayed(waitingDialog::dismiss, 3000);
        waitingDialog.show();
    }

    @Override
    protected void onDestroy() {
        // Dismisses the dialog if the activity is destroyed before the delayed dismissal runs, so
        // its window does not outlive the activity.
        waitingDialog.dismiss();
        super.onDestroy();
    }

    /**
     * Reads the whole wallpapers.json asset as UTF-8, sizing the buffer from available() and
     * filling it with a single read. It returns null if the asset cannot be opened or read.
     */
    public String loadJSONFromAsset() {
        String json;
        try {
            InputStream is = context.getAssets().open("wallpapers.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            //noinspection ResultOfMethodCallIgnored
            is.read(buffer);
            is.close();
            json = new String(buffer, StandardCharsets.UTF_8);
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * Checks orientation through the application context's configuration; onCreate uses it to
     * choose the column count.
     */
    public boolean isLandscape() {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
