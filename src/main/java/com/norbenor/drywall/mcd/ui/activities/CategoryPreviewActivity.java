/*
 * Reads the wallpaper's name, author and detail lines from the starting Intent's string extras,
 * and loads its URL with Glide at full size into a zoomable PhotoView. When the image arrives it
 * is kept as a bitmap and sampled for two palette colours. The three buttons set that bitmap as
 * the system wallpaper with the home flag, the lock flag or both; before the load completes they
 * only show a toast.
 */
package com.norbenor.drywall.mcd.ui.activities;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.github.chrisbanes.photoview.PhotoView;
import com.norbenor.drywall.mcd.GlideApp;
import com.norbenor.drywall.mcd.R;
import com.norbenor.drywall.mcd.ui.views.GoogleTextView;
import com.norbenor.drywall.mcd.ui.views.PaletteView;
import com.norbenor.drywall.mcd.utils.ColorProvider;
import com.norbenor.drywall.mcd.utils.ImageUtils;

import java.io.IOException;
import java.util.ArrayList;

// Shows one wallpaper with its details and colours, and applies it to the home screen, the lock screen or both
public class CategoryPreviewActivity extends AppCompatActivity {

    /**
     * Null until Glide delivers the image. A failed load leaves it null, so apply keeps refusing.
     */
    private Bitmap wallpaper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_preview);
        Intent intent = getIntent();

        PhotoView photoView = findViewById(R.id.wallpaper_image);
        GoogleTextView name = findViewById(R.id.wall_name);
        GoogleTextView author = findViewById(R.id.wall_author);
        GoogleTextView details = findViewById(R.id.wall_details);
        PaletteView dominant = findViewById(R.id.palette_dominant);
        PaletteView vibrant = findViewById(R.id.palette_vibrant);

        name.setText(intent.getStringExtra("wallName"));
        author.setText(intent.getStringExtra("wallAuthor"));
        ArrayList<String> lines = new ArrayList<>();
        // Missing or empty extras are skipped, so no blank lines appear in the details; the order
        // of this array is the display order.
        for (String extra : new String[]{"authorUrl", "wallDetails", "wallDate", "wallDimens", "wallCamera"}) {
            String value = intent.getStringExtra(extra);
            if (!TextUtils.isEmpty(value)) lines.add(value);
        }
        details.setText(TextUtils.join("\n", lines));

        GlideApp.with(this)
                .load(intent.getStringExtra("wallUrl"))
                .override(Target.SIZE_ORIGINAL)
                .error(R.drawable.ic_error)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Returning false lets Glide go on to show the error drawable.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Converts whatever Drawable Glide produced into the Bitmap that apply and
                        // the palette views use.
                        wallpaper = ImageUtils.drawableToBitmap(resource);
                        dominant.setViewColor(ColorProvider.getDominantColor(wallpaper));
                        vibrant.setViewColor(ColorProvider.getVibrantColor(wallpaper));
                        // Returning false lets Glide still put the image into the PhotoView.
                        return false;
                    }
                })
                .into(photoView);

        findViewById(R.id.apply_home).setOnClickListener(v -> apply(WallpaperManager.FLAG_SYSTEM));
        findViewById(R.id.apply_lock).setOnClickListener(v -> apply(WallpaperManager.FLAG_LOCK));
        findViewById(R.id.apply_both).setOnClickListener(v -> apply(WallpaperManager.FLAG_SYSTEM | WallpaperManager.FLAG_LOCK));
    }

    private void apply(int which) {
        if (wallpaper == null) {
            Toast.makeText(this, "Wallpaper is still loading", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // A null crop hint uses the whole bitmap and true allows backup. The flags in which
            // choose the screens, and both flags ORed together set home and lock in one call.
            WallpaperManager.getInstance(this).setBitmap(wallpaper, null, true, which);
            Toast.makeText(this, "Wallpaper applied!", Toast.LENGTH_SHORT).show();
            // The screen closes only after a successful set; on failure it stays open for another
            // try.
            finish();
        } catch (IOException e) {
            Toast.makeText(this, "Wallpaper could not be applied", Toast.LENGTH_SHORT).show();
        }
    }
}
