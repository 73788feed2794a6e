/*
 * Shows a grid of online wallpapers gathered from seven catalogue URLs stored as string resources.
 * onCreate binds the views, picks a column count from orientation, shows a timed loading dialog
 * and then queues seven Volley GET requests at once. Each reply is parsed from a data.children
 * array into RedditWallpaperDataInfo items, which are prepended to one shared list; the
 * PhotoRecyclerAdapter is then rebuilt over that list, so the grid grows as replies arrive in
 * whatever order they come. Only the first catalogue's handler sets the grid layout, loads a
 * preview image and colors the action bar from that image's dominant color.
 */
package com.norbenor.drywall.mcd.ui.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.github.chrisbanes.photoview.PhotoView;
import com.norbenor.drywall.mcd.DrywallApplication;
import com.norbenor.drywall.mcd.GlideApp;
import com.norbenor.drywall.mcd.R;
import com.norbenor.drywall.mcd.adapters.PhotoRecyclerAdapter;
import com.norbenor.drywall.mcd.data.RedditWallpaperDataInfo;
import com.norbenor.drywall.mcd.ui.views.GoogleTextView;
import com.norbenor.drywall.mcd.ui.views.NumberTextview;
import com.norbenor.drywall.mcd.utils.ImageUtils;
import com.norbenor.drywall.mcd.utils.Utilities;
import com.satyajit.thespotsdialog.SpotsDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static android.content.res.Configuration.ORIENTATION_LANDSCAPE;
import static com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade;
import static com.norbenor.drywall.mcd.utils.ColorProvider.getDominantColor;
import static com.norbenor.drywall.mcd.utils.ColorProvider.isDark;

public class PickerActivity extends AppCompatActivity {
    private AppCompatImageView actionBack;
    private RecyclerView recyclerView;
    private PhotoView previewPhoto;
    private LinearLayoutCompat actionbar;
    private GoogleTextView actionbarTitle;
    private NumberTextview listNumber;
    private GoogleTextView categoryTitle;
    private AppCompatImageView actionRefresh;
    private AppCompatImageView actionSearch;
    /**
     * Set in onCreate from DrywallApplication.getContext(). isLandscape, the grid layout manager
     * and every Glide and color lookup use it, so it must be assigned before any of them run.
     */
    private Context context;
    /**
     * Loading dialog built in showProgress. Both the delayed runnable and onDestroy dismiss it, so
     * showProgress must run in onCreate before either can fire.
     */
    private AlertDialog progress;
    /**
     * Starts at 0 on each new instance, so the orientation check in onCreate always assigns it.
     */
    private int mColumnCount;
    /**
     * Span count for the GridLayoutManager. The initial 1 is replaced in onCreate by 4 or 5, and
     * Volley delivers replies only after onCreate returns, so the handler never sees 1.
     */
    private int numColumns = 1;
    /**
     * Grid spans per orientation, chosen in onCreate through isLandscape: 4 in portrait, 5 in
     * landscape.
     */
    private static final int DEFAULT_COLUMNS_PORTRAIT = 4,
            DEFAULT_COLUMNS_LANDSCAPE = 5;
    /**
     * With cross-fade enabled, the placeholder fades out as the preview image fades in, instead of
     * the image being drawn over a still-visible placeholder.
     */
    private DrawableCrossFadeFactory fadeFactory =
            new DrawableCrossFadeFactory.Builder()
                    .setCrossFadeEnabled(true)
                    .build();
    /**
     * Replaced by a new instance on every catalogue reply. The first-catalogue handler reads it
     * right after replacing it to get the preview URL.
     */
    public PhotoRecyclerAdapter adapter;
    /**
     * Shared by all seven reply handlers and every adapter built over them. Items are only ever
     * inserted at index 0.
     */
    ArrayList<RedditWallpaperDataInfo> redditWallpaperDataInfos;

    /**
     * Wires the views, picks colors and columns, then starts the loads. The order matters:
     * isLandscape reads context, and the list must exist before any request is queued.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_list);

        recyclerView = findViewById(R.id.wallpaper_list);
        actionBack = findViewById(R.id.action_finish);
        previewPhoto = findViewById(R.id.category_preview);
        actionbar = findViewById(R.id.action_holder);
        actionbarTitle = findViewById(R.id.actionbar_title);
        listNumber = findViewById(R.id.wallpaper_count);
        categoryTitle = findViewById(R.id.category_title);
        actionSearch = findViewById(R.id.action_search);
        actionRefresh = findViewById(R.id.action_refresh);
        // Hidden on this screen; no click listeners are set for these two icons here.
        actionSearch.setVisibility(View.GONE);
        actionRefresh.setVisibility(View.GONE);

        // The back icon only finishes the activity; requests still in the queue are not cancelled
        // here.
        actionBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Must precede the isLandscape call just below, which reads this field.
        context = DrywallApplication.getContext();

        //Column count based on orientation
        int columns = isLandscape() ? DEFAULT_COLUMNS_LANDSCAPE
                : DEFAULT_COLUMNS_PORTRAIT;
        // mColumnCount is 0 on a new instance, so this branch always runs here. For example,
        // portrait sets both counts to 4 and landscape to 5.
        if (mColumnCount != columns) {
            mColumnCount = columns;
            numColumns = mColumnCount;
        }

        actionbarTitle.setText("Online Wallpapers");

        //Light status and nav bars unless night mode is active
        if (Utilities.isNightModeActive(context)) {
            Utilities.clearLightStatusBar(this);
            Utilities.clearLightNavBar(this);
        } else {
            Utilities.setLightStatusBar(recyclerView, this);
            Utilities.setLightNavBar(recyclerView, this);
        }
        // Shown before any request is queued. It closes itself after three seconds whether or not
        // any reply has arrived.
        showProgress();

        // Created before any request is queued, since every reply handler adds to it.
        redditWallpaperDataInfos = new ArrayList<>();
        // All seven requests are queued back to back, and Volley may complete them in any order.
        // So the order of catalogues in the grid, and which items exist when the first catalogue's
        // preview is picked, depend on arrival order.
        setupData();
        setupDataTwo();
        setupDataThree();
        setupDataFour();
        setupDataFive();
        setupDataSix();
        setupDataSeven();
    }

    /**
     * Fetches the seventh catalogue and merges its posts into the shared list. Parsing matches the
     * other reply handlers, but this one does no layout, preview or count setup.
     */
    private void setupDataSeven() {
        String item_catalogue_seven = getResources().getString(R.string.catalogue_seven);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, item_catalogue_seven,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Expected shape: a root object whose data.children array holds
                            // objects, each with a data object carrying author, url, title and
                            // thumbnail strings.
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("children");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject wallpaperObject = jsonArray.getJSONObject(i);
                                String author = wallpaperObject.getJSONObject("data").getString("author");
                                String url = wallpaperObject.getJSONObject("data").getString("url");
                                String title = wallpaperObject.getJSONObject("data").getString("title");
                                String thumbnail = wallpaperObject.getJSONObject("data").getString("thumbnail");
                                RedditWallpaperDataInfo wallpaperDataInfo = new RedditWallpaperDataInfo(author, url, title, thumbnail);
                                // Inserting at 0 reverses each batch and puts it ahead of earlier
                                // batches. Children [A, B, C] make the list start C, B, A,
                                // followed by whatever was already there.
                                redditWallpaperDataInfos.add(0, wallpaperDataInfo);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // A fresh adapter over the same list replaces the previous one, so the
                        // grid shows every batch received so far in prepend order.
                        adapter = new PhotoRecyclerAdapter(redditWallpaperDataInfos, PickerActivity.this, R.layout.wallpaper_list_item_bulk);
                        recyclerView.setAdapter(adapter);
                        recyclerView.setClipToPadding(true);
                        // Tells the RecyclerView that adapter content changes do not alter its own
                        // size, so it can skip relayout of itself on item changes.
                        recyclerView.setHasFixedSize(true);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any network or HTTP failure for this catalogue is only reported as a short
                // toast; "Error" is joined to the error text with no space, and the list is left
                // unchanged.
                Toast.makeText(PickerActivity.this, "Error" + error.toString(), Toast.LENGTH_SHORT).show();
            }
        });
        // Queued on the application-wide Volley queue reached through DrywallApplication.get. The
        // listeners run later on the main thread, after onCreate has returned.
        DrywallApplication.get(this).addToRequestQueue(stringRequest);

    }

    /**
     * Sixth catalogue: same request, parsing and adapter rebuild as setupDataSeven, with its own
     * string resource as the URL.
     */
    private void setupDataSix() {
        String item_catalogue_six = getResources().getString(R.string.catalogue_six);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, item_catalogue_six,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("children");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject wallpaperObject = jsonArray.getJSONObject(i);
                                String author = wallpaperObject.getJSONObject("data").getString("author");
                                String url = wallpaperObject.getJSONObject("data").getString("url");
                                String title = wallpaperObject.getJSONObject("data").getString("title");
                                String thumbnail = wallpaperObject.getJSONObject("data").getString("thumbnail");
                                RedditWallpaperDataInfo wallpaperDataInfo = new RedditWallpaperDataInfo(author, url, title, thumbnail);
                                // Because Volley delivers replies on the main thread, the seven
                                // handlers never add to this list at the same time.
                                redditWallpaperDataInfos.add(0, wallpaperDataInfo);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        adapter = new PhotoRecyclerAdapter(redditWallpaperDataInfos, PickerActivity.this, R.layout.wallpaper_list_item_bulk);
                        recyclerView.setAdapter(adapter);
                        recyclerView.setClipToPadding(true);
                        recyclerView.setHasFixedSize(true);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(PickerActivity.this, "Error" + error.toString(), Toast.LENGTH_SHORT).show();
            }
        });
        DrywallApplication.get(this).addToRequestQueue(stringRequest);
    }

    /**
     * Fetches the first catalogue. Besides the shared parsing, this is the only handler that sets
     * the grid layout manager, the header title, the preview image with dominant-color theming,
     * and the count animation.
     */
    private void setupData() {
        String item_catalogue_one = getResources().getString(R.string.catalogue_one);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, item_catalogue_one,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("children");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject wallpaperObject = jsonArray.getJSONObject(i);
                                String author = wallpaperObject.getJSONObject("data").getString("author");
                                String url = wallpaperObject.getJSONObject("data").getString("url");
                                String title = wallpaperObject.getJSONObject("data").getString("title");
                                String thumbnail = wallpaperObject.getJSONObject("data").getString("thumbnail");
                                RedditWallpaperDataInfo wallpaperDataInfo = new RedditWallpaperDataInfo(author, url, title, thumbnail);
                                redditWallpaperDataInfos.add(0, wallpaperDataInfo);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        adapter = new PhotoRecyclerAdapter(redditWallpaperDataInfos, PickerActivity.this, R.layout.wallpaper_list_item_bulk);
                        recyclerView.setAdapter(adapter);
                        recyclerView.setClipToPadding(true);
                        recyclerView.setHasFixedSize(true);

                        // Uses the span count set in onCreate. The layout manager is attached only
                        // when this particular reply arrives, so until then the other replies set
                        // adapters on a grid with no layout manager from this class.
                        GridLayoutManager mLayoutManager = new GridLayoutManager(context, numColumns);
                        recyclerView.setLayoutManager(mLayoutManager);

                        categoryTitle.setText("Catalog");
                        // A separate placeholder instance, later tinted for light colors and set
                        // as the preview background once the image has loaded.
                        Drawable holderDrawable = context.getDrawable(R.drawable.ic_terrain_placeholder);

                        // The preview source is the item at adapter position 1, the second entry
                        // of the list as it stands when this reply is handled. If the latest batch
                        // holds two or more posts, that item comes from the catalogue that
                        // answered last.
                        GlideApp.with(context)
                                .load(adapter.getUrl(1))
                                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.AUTOMATIC).fitCenter())
                                .placeholder(context.getDrawable(R.drawable.ic_terrain_placeholder))
                                .error(android.R.drawable.stat_notify_error)
                                .transition(withCrossFade(fadeFactory))
                                .listener(new RequestListener<Drawable>() {
                                    @Override
                                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                        previewPhoto.setBackground(context.getDrawable(R.drawable.ic_error));
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                        // The bitmap gives the color helper pixels to sample. The
                                        // one dominant color then drives both the action bar
                                        // background and the choice of text contrast.
                                        Bitmap bitmap = ImageUtils.drawableToBitmap(resource);
                                        int dominantColor = getDominantColor(bitmap);
                                        actionbar.setBackgroundColor(dominantColor);

                                        // A dark bar color gets primaryColor text and back icon. A
                                        // light one gets primaryDarkColor, and only in that case
                                        // is the placeholder tinted to the bar color.
                                        if (isDark(dominantColor)) {
                                            categoryTitle.setTextColor(ContextCompat.getColor(context, R.color.primaryColor));
                                            listNumber.setTextColor(ContextCompat.getColor(context, R.color.primaryColor));
                                            actionbarTitle.setTextColor(ContextCompat.getColor(context, R.color.primaryColor));
                                            actionBack.setColorFilter(ContextCompat.getColor(context, R.color.primaryColor));
                                        } else {
                                            categoryTitle.setTextColor(ContextCompat.getColor(context, R.color.primaryDarkColor));
                                            listNumber.setTextColor(ContextCompat.getColor(context, R.color.primaryDarkColor));
                                            actionbarTitle.setTextColor(ContextCompat.getColor(context, R.color.primaryDarkColor));
                                            actionBack.setColorFilter(ContextCompat.getColor(context, R.color.primaryDarkColor));
                                            if (holderDrawable != null) holderDrawable.setTint(dominantColor);
                                        }

                                        // Puts the tinted or untinted placeholder behind the
                                        // loaded image as the PhotoView's background.
                                        previewPhoto.setBackgroundDrawable(holderDrawable);
                                        // Returning false lets Glide go on to set the loaded
                                        // drawable into previewPhoto with the cross-fade.
                                        return false;
                                    }
                                })
                                .into(previewPhoto);
                        // The count shown is a fixed string, not the size of the list. It is
                        // animated over 1400 ms and set only when the first catalogue replies.
                        listNumber.setEnableAnim(true);
                        listNumber.setDuration(1400);
                        listNumber.setNumberString("175");

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(PickerActivity.this, "Error" + error.toString(), Toast.LENGTH_SHORT).show();
            }
        });
        DrywallApplication.get(this).addToRequestQueue(stringRequest);
    }

    /**
     * Second catalogue, handled exactly like setupDataSeven apart from the string resource used as
     * the URL.
     */
    private void setupDataTwo() {
        String item_catalogue_two = getResources().getString(R.string.catalogue_two);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, item_catalogue_two,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("children");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject wallpaperObject = jsonArray.getJSONObject(i);
                                String author = wallpaperObject.getJSONObject("data").getString("author");
                                String url = wallpaperObject.getJSONObject("data").getString("url");
                                String title = wallpaperObject.getJSONObject("data").getString("title");
                                String thumbnail = wallpaperObject.getJSONObject("data").getString("thumbnail");
                                RedditWallpaperDataInfo wallpaperDataInfo = new RedditWallpaperDataInfo(author, url, title, thumbnail);
                                redditWallpaperDataInfos.add(0, wallpaperDataInfo);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        adapter = new PhotoRecyclerAdapter(redditWallpaperDataInfos, PickerActivity.this, R.layout.wallpaper_list_item_bulk);
                        // Setting a new adapter makes the RecyclerView drop its current rows and
                        // bind fresh ones from the now longer list.
                        recyclerView.setAdapter(adapter);
                        recyclerView.setClipToPadding(true);
                        recyclerView.setHasFixedSize(true);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(PickerActivity.this, "Error" + error.toString(), Toast.LENGTH_SHORT).show();
            }
        });
        DrywallApplication.get(this).addToRequestQueue(stringRequest);
    }

    /**
     * Third catalogue. Its items end up ahead of or behind the others depending only on when its
     * reply arrives, not on the call order in onCreate.
     */
    private void setupDataThree() {
        String item_catalogue_three = getResources().getString(R.string.catalogue_three);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, item_catalogue_three,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("children");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject wallpaperObject = jsonArray.getJSONObject(i);
                                String author = wallpaperObject.getJSONObject("data").getString("author");
                                String url = wallpaperObject.getJSONObject("data").getString("url");
                                String title = wallpaperObject.getJSONObject("data").getString("title");
                                String thumbnail = wallpaperObject.getJSONObject("data").getString("thumbnail");
                                RedditWallpaperDataInfo wallpaperDataInfo = new RedditWallpaperDataInfo(author, url, title, thumbnail);
                                redditWallpaperDataInfos.add(0, wallpaperDataInfo);
                            }
                        } catch (JSONException e) {
                            // A parse failure here is only printed; no toast is shown, unlike a
                            // network failure in the error listener.
                            e.printStackTrace();
                        }
                        adapter = new PhotoRecyclerAdapter(redditWallpaperDataInfos, PickerActivity.this, R.layout.wallpaper_list_item_bulk);
                        recyclerView.setAdapter(adapter);
                        recyclerView.setClipToPadding(true);
                        recyclerView.setHasFixedSize(true);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(PickerActivity.this, "Error" + error.toString(), Toast.LENGTH_SHORT).show();
            }
        });
        DrywallApplication.get(this).addToRequestQueue(stringRequest);
    }

    /**
     * Fourth catalogue, with the same parse, prepend and adapter rebuild as the other non-first
     * handlers.
     */
    private void setupDataFour() {
        String item_catalogue_four = getResources().getString(R.string.catalogue_four);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, item_catalogue_four,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("children");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject wallpaperObject = jsonArray.getJSONObject(i);
                                String author = wallpaperObject.getJSONObject("data").getString("author");
                                String url = wallpaperObject.getJSONObject("data").getString("url");
                                String title = wallpaperObject.getJSONObject("data").getString("title");
                                String thumbnail = wallpaperObject.getJSONObject("data").getString("thumbnail");
                                RedditWallpaperDataInfo wallpaperDataInfo = new RedditWallpaperDataInfo(author, url, title, thumbnail);
                                redditWallpaperDataInfos.add(0, wallpaperDataInfo);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Clip-to-padding and fixed size are reapplied on every reply with the
                        // same values each time.
                        adapter = new PhotoRecyclerAdapter(redditWallpaperDataInfos, PickerActivity.this, R.layout.wallpaper_list_item_bulk);
                        recyclerView.setAdapter(adapter);
                        recyclerView.setClipToPadding(true);
                        recyclerView.setHasFixedSize(true);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(PickerActivity.this, "Error" + error.toString(), Toast.LENGTH_SHORT).show();
            }
        });
        DrywallApplication.get(this).addToRequestQueue(stringRequest);
    }

    /**
     * Fifth catalogue. Like the others, a failed request leaves the shared list unchanged and only
     * shows a toast.
     */
    private void setupDataFive() {
        String item_catalogue_five = getResources().getString(R.string.catalogue_five);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, item_catalogue_five,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("children");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject wallpaperObject = jsonArray.getJSONObject(i);
                                String author = wallpaperObject.getJSONObject("data").getString("author");
                                String url = wallpaperObject.getJSONObject("data").getString("url");
                                String title = wallpaperObject.getJSONObject("data").getString("title");
                                String thumbnail = wallpaperObject.getJSONObject("data").getString("thumbnail");
                                RedditWallpaperDataInfo wallpaperDataInfo = new RedditWallpaperDataInfo(author, url, title, thumbnail);
                                redditWallpaperDataInfos.add(0, wallpaperDataInfo);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        adapter = new PhotoRecyclerAdapter(redditWallpaperDataInfos, PickerActivity.this, R.layout.wallpaper_list_item_bulk);
                        recyclerView.setAdapter(adapter);
                        recyclerView.setClipToPadding(true);
                        recyclerView.setHasFixedSize(true);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(PickerActivity.this, "Error" + error.toString(), Toast.LENGTH_SHORT).show();
            }
        });
        DrywallApplication.get(this).addToRequestQueue(stringRequest);
    }

    /**
     * Builds a non-cancelable loading dialog using a font loaded from the app's assets, schedules
     * its dismissal and then shows it.
     */
    private void showProgress() {
        //Custom Font for Dialog
        Typeface dialogTypeface = Typeface.createFromAsset(getAssets(), "fonts/GoogleSans-Regular.ttf");
        //Progress dialog initialization
        progress = new SpotsDialog.Builder()
                .setContext(this)
                .setMessage("Loading Catalogue...")
                .setCancelable(false).setTypeface(dialogTypeface)
                .build();

        // Handler Activated for timeout
        //show progress for 3 seconds
        Handler handler = new Handler();
        // new Handler() binds to the calling thread's looper, here the main thread, so the
        // dismissal runs on the UI thread after 3 * 1000 = 3000 ms.
        handler.postDelayed(new Runnable() {
            public void run() {
                progress.dismiss();
            }
        }, 3 * 1000);

        // Because the timer is posted just before show, the three seconds count from almost the
        // moment the dialog appears.
        progress.show();
    }

    @Override
    protected void onDestroy() {
        // Also covers leaving the screen within the three-second window, before the timer has
        // closed the dialog.
        progress.dismiss();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Finishes explicitly, then lets the default back handling run as well.
        finish();
        super.onBackPressed();
    }

    /**
     * Reads orientation from the stored context, so it needs onCreate to have set that field.
     * Called earlier, it would dereference a null field.
     */
    public boolean isLandscape() {
        return context.getResources().getConfiguration().orientation
                == ORIENTATION_LANDSCAPE;
    }
}
