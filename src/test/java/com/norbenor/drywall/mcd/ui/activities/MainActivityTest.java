package com.norbenor.drywall.mcd.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;

import com.norbenor.drywall.mcd.DrywallStart;
import com.norbenor.drywall.mcd.R;
import com.norbenor.drywall.mcd.utils.SettingsProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static final List<String> CATEGORIES = Arrays.asList("Art", "Seasons", "Cityscapes",
            "Landscapes", "Skyscapes", "Earth", "Life", "People");

    @Before
    public void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    // J1: the tiles in order, and both previews shown
    @Test
    public void mainScreenShowsTilesAndPreviews() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        List<String> tiles = DrywallStart.tileNames(activity);
        assertEquals(Arrays.asList("My Photos", "Browse Catalog"), tiles.subList(0, 2));
        assertEquals(CATEGORIES, tiles.subList(2, tiles.size()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.homescreen_holder).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lockscreen_holder).getVisibility());
    }

    @Test
    public void myPhotosIsGoneWhenCustomIsOff() {
        SettingsProvider.get(RuntimeEnvironment.getApplication()).edit().putBoolean("enableCustom", false).commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals("Browse Catalog", DrywallStart.tileNames(activity).get(0));
    }
}
