/*
 * Robolectric tests of the category list screen, each reached as a user would: from the main
 * screen's Art tile, then, for the apply tests, into a wallpaper's preview. The list's size is
 * checked against the art array of the bundled wallpapers.json. The apply tests write a one-colour
 * 40x60 image into a temporary folder that RedditStandIn serves. They wait for the preview's
 * palette, press an apply button, and read the wallpapers back from ShadowWallpaperManager.
 */
package com.norbenor.drywall.mcd.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norbenor.drywall.mcd.R;
import com.norbenor.drywall.mcd.standins.RedditStandIn;
import com.norbenor.drywall.mcd.standins.ShadowWallpaperManager;
import com.norbenor.drywall.mcd.support.Waiting;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/**
 * Native graphics let bitmap decoding and pixel reads run on real graphics code, which the palette
 * colour and the applied sizes depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CategoryListActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private CategoryListActivity openArtFromMainScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Position 2 is the first category tile after My Photos and Browse Catalog, which
        // MainActivityTest shows to be Art.
        Waiting.clickItem(main, R.id.wallpaper_list, 2);
        // The click only records the intent; the list activity is built from it so that it
        // receives the same extras.
        Intent started = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(CategoryListActivity.class, started).setup().get();
    }

    // The Art tile lists exactly the Art entries of wallpapers.json, with title and count
    @Test
    public void artTileListsTheArtWallpapers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String json;
        try (InputStream in = app.getAssets().open("wallpapers.json")) {
            json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // The expected count is read from the same asset the app uses, so the test follows changes
        // to the catalogue.
        int artCount = new JSONObject(json).getJSONArray("art").length();

        CategoryListActivity list = openArtFromMainScreen();
        // Advances the main looper's clock by 4 seconds, running posted and delayed work before
        // the adapter is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

        assertEquals(artCount, ((RecyclerView) list.findViewById(R.id.wallpaper_list)).getAdapter().getItemCount());
        assertEquals("Art", ((TextView) list.findViewById(R.id.category_title)).getText().toString());
        assertEquals(String.valueOf(artCount), ((TextView) list.findViewById(R.id.wallpaper_count)).getText().toString());
    }

    @Test
    public void unknownCategoryCloses() {
        // categoryType is static, so it must be set before the activity is built; 42 is a value
        // the screen does not handle.
        CategoryListActivity.categoryType = 42;
        ActivityController<CategoryListActivity> controller = Robolectric.buildActivity(CategoryListActivity.class).setup();

        // The activity must finish itself during setup and leave no dialog showing once it is
        // destroyed.
        assertTrue(controller.get().isFinishing());
        controller.destroy();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
    }

    // A wallpaper of the list, served by the stand-in, previewed with its colours and applied
    private CategoryPreviewActivity previewFirstArtWallpaper(RedditStandIn server) throws Exception {
        CategoryListActivity list = openArtFromMainScreen();
        Waiting.clickItem(list, R.id.wallpaper_list, 0);
        // Read from the application shadow, which records starts made from any activity, including
        // the list screen.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        CategoryPreviewActivity preview = Robolectric.buildActivity(CategoryPreviewActivity.class, started).setup().get();
        TextView hex = preview.findViewById(R.id.palette_dominant).findViewById(R.id.palette_hex);
        // The hex text fills in only after the image loads; Waiting.until keeps idling the looper
        // for up to 20 seconds.
        Waiting.until(() -> hex.getText().length() > 0);
        assertEquals("Brushwork", ((TextView) preview.findViewById(R.id.wall_name)).getText().toString());
        // The served image is solid 0x2060C0, so the dominant swatch must show exactly that colour
        // in lower-case hex.
        assertEquals("#2060c0", hex.getText().toString());
        return preview;
    }

    private RedditStandIn serveArt() throws Exception {
        File art = new File(folder.getRoot(), "drywall/art");
        art.mkdirs();
        // Top and bottom get the same colour, giving a 40x60 image of a single colour.
        Waiting.image(new File(art, "brushwork.jpg"), 40, 60, 0x2060C0, 0x2060C0);
        RedditStandIn server = new RedditStandIn(folder.getRoot());
        server.pointHttps();
        return server;
    }

    @Test
    public void applyToLockSetsOnlyTheLockWallpaper() throws Exception {
        // try-with-resources closes the server only after the click, once the wallpaper is
        // applied.
        try (RedditStandIn server = serveArt()) {
            previewFirstArtWallpaper(server).findViewById(R.id.apply_lock).performClick();
        }
        // The 40-wide image lands on the lock screen only; home keeps its width of 720.
        assertEquals(40, ShadowWallpaperManager.getLock().getWidth());
        assertEquals(720, ShadowWallpaperManager.getHome().getWidth());
    }

    @Test
    public void applyToBothSetsBoth() throws Exception {
        try (RedditStandIn server = serveArt()) {
            previewFirstArtWallpaper(server).findViewById(R.id.apply_both).performClick();
        }
        assertEquals(40, ShadowWallpaperManager.getLock().getWidth());
        assertEquals(40, ShadowWallpaperManager.getHome().getWidth());
    }
}
