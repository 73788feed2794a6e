/*
 * Robolectric test that clicks ThemeActivity's dark button, checks the night mode and the saved
 * "themeFeature" value, and then reruns the application's onCreate to see the saved choice applied
 * again.
 */
package com.norbenor.drywall.mcd.ui.activities;

import static org.junit.Assert.assertEquals;

import androidx.appcompat.app.AppCompatDelegate;

import com.norbenor.drywall.mcd.R;
import com.norbenor.drywall.mcd.utils.SettingsProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ThemeActivityTest {

    // The choice sets the night mode, is saved, and the next start applies it
    @Test
    public void darkIsSavedAndAppliedAtTheNextStart() {
        ThemeActivity theme = Robolectric.buildActivity(ThemeActivity.class).setup().get();

        theme.findViewById(R.id.button_dark).performClick();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        // Dark is stored as the string "1" under "themeFeature".
        assertEquals("1", SettingsProvider.get(RuntimeEnvironment.getApplication()).getString("themeFeature", null));

        // Resetting to NO first means the next assertion passes only if onCreate reapplies the
        // saved choice.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
    }

}
