/*
 * Robolectric tests of the info and settings screens, each opened through the main screen's bottom
 * navigation. The navigation starts FragmentActivity, whose content is a framework
 * PreferenceFragment. Preferences are clicked through the fragment's ListView, as a tap would.
 * Effects are checked on the next main screen, the default preferences, the files directory or the
 * next started activity.
 */
package com.norbenor.drywall.mcd.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceFragment;
import android.widget.ListView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.norbenor.drywall.mcd.DrywallStart;
import com.norbenor.drywall.mcd.R;
import com.norbenor.drywall.mcd.utils.SettingsProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.RandomAccessFile;

@RunWith(RobolectricTestRunner.class)
public class FragmentActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    // Opens the bottom navigation's item from the main screen, as the user does
    private PreferenceFragment open(int item) {
        // Granted first so that the main screen starts without asking for storage.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(item);
        // Selecting the item only records the start intent; FragmentActivity is then built from
        // that intent.
        Intent started = shadowOf(main).getNextStartedActivity();
        FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class, started).setup().get();
        // Idling runs any pending fragment transaction so that the fragment is found under
        // android.R.id.content.
        shadowOf(Looper.getMainLooper()).idle();
        return (PreferenceFragment) screen.getFragmentManager().findFragmentById(android.R.id.content);
    }

    private static void click(PreferenceFragment settings, String key) {
        ListView list = settings.getView().findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are matched by identity with the preference of this key, and each matching row
            // gets a click.
            if (settings.findPreference(key) == list.getAdapter().getItem(i)) {
                // performItemClick goes to the list's item click listener, the same path a tap on
                // a preference row takes.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
            }
        }
    }

    // The app's name and version, its size and the device memory
    @Test
    public void infoShowsVersionSizeAndMemory() throws Exception {
        File apk = new File(app.getFilesDir(), "base.apk");
        try (RandomAccessFile file = new RandomAccessFile(apk, "rw")) {
            // 3 MiB plus 5 bytes: the summary must read 3 Mb, so the extra bytes must drop out of
            // the whole-megabyte figure.
            file.setLength(3 * 1024 * 1024 + 5);
        }
        // The app size is expected to come from the file at publicSourceDir, so that path is
        // pointed at the sized file.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.publicSourceDir = apk.getPath();
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 1536 MiB and 4096 MiB given in bytes; the summary 1536 / 4096 shows them back in MiB.
        memory.availMem = 1536L * 1048576;
        memory.totalMem = 4096L * 1048576;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);

        PreferenceFragment info = open(R.id.action_info);

        assertEquals("Drywall", info.findPreference("version").getTitle().toString());
        assertEquals("1.0", info.findPreference("version").getSummary().toString());
        assertEquals("3 Mb", info.findPreference("appSize").getSummary().toString());
        assertEquals("1536 / 4096", info.findPreference("memory").getSummary().toString());
    }

    // The source switches change the next main screen; clear data clears the app's own data
    @Test
    public void turningMyPhotosOffRemovesItsTile() {
        // My Photos is the first tile on a fresh main screen, so enableCustom starts on and this
        // one click turns it off.
        click(open(R.id.action_settings), "enableCustom");

        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(DrywallStart.tileNames(next).contains("My Photos"));
    }

    @Test
    public void clearDataRemovesPreferencesAndFiles() throws Exception {
        PreferenceFragment settings = open(R.id.action_settings);
        // Written after the screen opens so that the key exists at the moment of the click.
        SettingsProvider.get(app).edit().putString("themeFeature", "1").commit();
        File written = new File(app.getFilesDir(), "note.txt");
        assertTrue(written.createNewFile());

        // The click must remove both the stored key and the file in the files directory.
        click(settings, "clearData");

        assertFalse(SettingsProvider.get(app).contains("themeFeature"));
        assertFalse(written.exists());
    }

    @Test
    public void donateAndThemeOpenTheirScreens() {
        PreferenceFragment settings = open(R.id.action_settings);

        click(settings, "donate");
        // getNextStartedActivity also takes the intent off the queue, so the second assertion sees
        // only the theme screen's intent.
        assertEquals(PledgeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        click(settings, "themeFeature");
        assertEquals(ThemeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
