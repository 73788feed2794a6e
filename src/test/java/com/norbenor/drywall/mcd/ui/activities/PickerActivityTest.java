/*
 * Robolectric tests of PickerActivity. Before each test, three 40×60 images go into a temporary
 * folder, a local HTTP server serves that folder, and the JVM's https URLs are sent to that
 * server. The server answers any /r/<name>/....json listing with one post per image in the folder,
 * so each listing the activity loads adds three items. The tests cover three cases: backing out
 * soon after start, the catalog opened from the main screen filling its grid, and one refused
 * listing among the others.
 */
package com.norbenor.drywall.mcd.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norbenor.drywall.mcd.R;
import com.norbenor.drywall.mcd.standins.RedditStandIn;
import com.norbenor.drywall.mcd.support.Waiting;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PickerActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private RedditStandIn reddit;

    @Before
    public void serveImages() throws Exception {
        // The listing splits each file name at " - " into title and author, so "Dunes - ana.png"
        // becomes a post titled "Dunes" by "ana".
        Waiting.image(folder.newFile("Dunes - ana.png"), 40, 60, 0xC06020, 0x203040);
        Waiting.image(folder.newFile("Lake - bo.png"), 40, 60, 0x2060C0, 0xF0F0F0);
        Waiting.image(folder.newFile("Pines - cy.png"), 40, 60, 0x208040, 0x101010);
        // Every file in the folder root becomes a post in every listing, so another file created
        // here would change the 3-per-listing counts the tests expect.
        reddit = new RedditStandIn(folder.getRoot());
        // The port is written to a system property on each call, so each test's new server
        // receives the https requests, even though the JVM-wide handler is installed only once.
        reddit.pointHttps();
    }

    @After
    public void stop() {
        // Stops the server at once, so each test starts its own server rather than inheriting a
        // running one.
        reddit.close();
    }

    /**
     * Starts PickerActivity from the intent that MainActivity fires when item 1 of its list is
     * clicked, so the picker receives whatever extras the main screen passes. The test at 78
     * expects that entry to be titled "Catalog".
     */
    private PickerActivity openCatalogFromMainScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Waiting.clickItem(main, R.id.wallpaper_list, 1);
        Intent started = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(PickerActivity.class, started).setup().get();
    }

    @Test
    public void leavingWithinThreeSecondsClosesTheProgress() {
        // Built with no intent, unlike openCatalogFromMainScreen.
        ActivityController<PickerActivity> controller = Robolectric.buildActivity(PickerActivity.class).setup();
        controller.get().onBackPressed();
        controller.pause().stop().destroy();

        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Advances the main looper by four seconds, so any work posted within that window runs
        // after the activity is destroyed; an exception thrown there fails the test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
    }

    // Every post of the seven listings fills one grid
    @Test
    public void catalogListsEveryPostOfTheSevenListings() throws Exception {
        PickerActivity picker = openCatalogFromMainScreen();
        RecyclerView grid = picker.findViewById(R.id.wallpaper_list);

        // 21 = 7 listings × 3 images each.
        Waiting.until(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 7 * 3);
        assertEquals("Catalog", ((TextView) picker.findViewById(R.id.category_title)).getText().toString());
    }

    @Test
    public void failedListingShowsErrorAndTheOthersStillFill() throws Exception {
        // The server answers 404 for /r/iWallpaper/ listings only.
        reddit.refusedListings.add("iWallpaper");
        PickerActivity picker = openCatalogFromMainScreen();
        RecyclerView grid = picker.findViewById(R.id.wallpaper_list);

        // 18 = the 6 listings still served × 3 images; the toast and the count are awaited
        // together because either may arrive first.
        Waiting.until(() -> ShadowToast.getTextOfLatestToast() != null
                && grid.getAdapter() != null && grid.getAdapter().getItemCount() == 6 * 3);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error"));
    }
}
