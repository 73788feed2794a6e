/*
 * Shows a screen where the user picks the app's night-mode behaviour and previews a remote image.
 * onCreate binds the views and wires the toggle group so that checking a button both switches
 * AppCompatDelegate's default night mode and saves a matching code under "themeFeature". It also
 * loads the image with Glide, whose listener derives a dominant colour to tint the placeholder and
 * the title strip. Bar and panel colours are chosen once, from whether night mode is active when
 * the screen is created. The apply button only closes the screen, because each choice takes effect
 * as soon as its button is checked.
 */
package com.norbenor.drywall.mcd.ui.activities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.graphics.ColorUtils;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.norbenor.drywall.mcd.DrywallApplication;
import com.norbenor.drywall.mcd.GlideApp;
import com.norbenor.drywall.mcd.R;
import com.norbenor.drywall.mcd.ui.views.CenterMaterialToolbar;
import com.norbenor.drywall.mcd.ui.views.GoogleTextView;
import com.norbenor.drywall.mcd.utils.ColorProvider;
import com.norbenor.drywall.mcd.utils.ImageUtils;
import com.norbenor.drywall.mcd.utils.SettingsProvider;
import com.norbenor.drywall.mcd.utils.Utilities;

public class ThemeActivity extends AppCompatActivity {

    private int bitmapColor;
    private Bitmap bitmap;
    /**
     * With cross-fade enabled, the previous drawable fades out while the loaded one fades in,
     * rather than the new image being drawn over the old one.
     */
    private DrawableCrossFadeFactory fadeFactory =
            new DrawableCrossFadeFactory.Builder()
                    .setCrossFadeEnabled(true)
                    .build();
    private AppCompatImageView imageViewCompat;
    Context context;
    MaterialButton applyButton;
    private GoogleTextView imageTitle;
    /**
     * The dominant colour with its alpha set to 128 of 255, used to give the title strip a
     * half-transparent fill.
     */
    private int newBitmapColor;
    CenterMaterialToolbar toolbar;
    MaterialButtonToggleGroup materialButtonToggleGroup;
    LinearLayoutCompat actionHolder,wallpaperScrim;
    /**
     * Placeholder shape that is tinted with the image's dominant colour and set as the image
     * view's background once loading succeeds.
     */
    private Drawable holderDrawable;
    private String dummyUrl = "https://lh3.googleusercontent.com/xBGs100iJ0O6dFGh7DvY6onjpgwYt_GkKOPsMLGmftO3q2dtu4Pfppcnw-bp_lnyBw=w2247-h1264-rw";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_chooser);
        toolbar = findViewById(R.id.toolbar);
        wallpaperScrim = findViewById(R.id.wallpaper_scrim);
        actionHolder = findViewById(R.id.action_holder);
        applyButton = findViewById(R.id.select_button);
        imageViewCompat = findViewById(R.id.category_image);
        imageTitle = findViewById(R.id.category_title);
        materialButtonToggleGroup = findViewById(R.id.toggle_button_group);
        setSupportActionBar(toolbar);
        context = DrywallApplication.getContext();
        holderDrawable = context.getDrawable(R.drawable.ic_terrain_placeholder);
        // Single selection keeps at most one theme button checked, so checking one unchecks the
        // previous button, which also reaches the listener with isChecked false.
        materialButtonToggleGroup.setSingleSelection(true);
        materialButtonToggleGroup.addOnButtonCheckedListener(new MaterialButtonToggleGroup.OnButtonCheckedListener() {
            @Override
            public void onButtonChecked(MaterialButtonToggleGroup group, int checkedId, boolean isChecked) {
                // The switch uses the group's currently checked button, and each case acts only
                // when isChecked is true. The stored codes are light "0", dark "1", battery-driven
                // auto "2" and follow-system "3", saved as strings rather than ints.
                switch (group.getCheckedButtonId()) {
                    case R.id.button_light:
                        if (isChecked) {
                            // Changing the default night mode makes AppCompat recreate running
                            // activities, so onCreate can run again and re-pick the colours below.
                            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                            SettingsProvider.get(context).edit().putString("themeFeature", "0").apply();
                        }
                        break;
                    case R.id.button_system:
                        if (isChecked) {
                            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                            SettingsProvider.get(context).edit().putString("themeFeature", "3").apply();
                        }
                        break;
                    case R.id.button_dark:
                        if (isChecked) {
                            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                            SettingsProvider.get(context).edit().putString("themeFeature", "1").apply();
                        }
                        break;
                    case R.id.button_effec:
                        if (isChecked) {
                            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_AUTO_BATTERY);
                            SettingsProvider.get(context).edit().putString("themeFeature", "2").apply();
                        }
                        break;
                }
            }
        });
        // Loads the fixed URL held in dummyUrl. The AUTOMATIC disk strategy lets Glide choose what
        // to cache for a remote source, and fitCenter scales the image to fit inside the view
        // while keeping its aspect ratio. If loading fails, the platform error icon is shown
        // instead.
        GlideApp.with(context)
                .load(dummyUrl)
                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.AUTOMATIC).fitCenter())
                .error(android.R.drawable.stat_notify_error)
                .transition(DrawableTransitionOptions.withCrossFade(fadeFactory))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Puts an error drawable behind the image. Returning false still lets
                        // Glide place its error drawable into the view.
                        imageViewCompat.setBackground(context.getDrawable(R.drawable.ic_error));
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // The drawable is turned into a bitmap so its dominant colour can be
                        // computed. That colour tints the placeholder and fills the title strip at
                        // half alpha; for example 0xFF3366AA becomes 0x803366AA. It also picks
                        // white text on dark colours and black text otherwise, for contrast.
                        bitmap = ImageUtils.drawableToBitmap(resource);
                        bitmapColor = ColorProvider.getDominantColor(bitmap);
                        newBitmapColor = ColorUtils.setAlphaComponent(bitmapColor, 128);
                        if (holderDrawable!= null) holderDrawable.setTint(bitmapColor);
                        imageTitle.setBackgroundColor(newBitmapColor);
                        if (ColorProvider.isDark(bitmapColor)) imageTitle.setTextColor(Color.WHITE);
                        else imageTitle.setTextColor(Color.BLACK);
                        imageTitle.setText("GocalSD");
                        // The tinted placeholder becomes the view's background, visible in any
                        // area fitCenter leaves uncovered.
                        imageViewCompat.setBackgroundDrawable(holderDrawable);
                        // Returning false lets Glide deliver the drawable to the image view with
                        // the cross-fade.
                        return false;
                    }
                })
                .into(imageViewCompat);

        // This is checked only once, at creation; these colours change only when the activity is
        // created again.
        if (Utilities.isNightModeActive(context)) {
            Utilities.clearLightStatusBar(ThemeActivity.this);
            Utilities.clearLightNavBar(ThemeActivity.this);
            wallpaperScrim.setBackgroundColor(context.getColor(R.color.transparent_black));
            actionHolder.setBackgroundColor(context.getColor(R.color.primaryDarkColor));
            toolbar.setBackgroundColor(context.getColor(R.color.primaryDarkColor));
            toolbar.setToolbarTextColor(context.getColor(R.color.primaryColor));
        } else {
            Utilities.setLightStatusBar(toolbar,ThemeActivity.this);
            Utilities.setLightNavBar(toolbar, ThemeActivity.this);
            wallpaperScrim.setBackgroundColor(context.getColor(R.color.transparent_white));
            actionHolder.setBackgroundColor(context.getColor(R.color.primaryColor));
            toolbar.setBackgroundColor(context.getColor(R.color.primaryColor));
            toolbar.setToolbarTextColor(context.getColor(R.color.primaryDarkColor));
        }

        // Only closes the screen; the theme choice was already applied and saved when its button
        // was checked.
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
