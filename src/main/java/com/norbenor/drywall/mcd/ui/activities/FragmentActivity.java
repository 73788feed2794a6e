/*
 * Hosts one preference screen, chosen by the static FLAG that callers must set before starting it:
 * 1 gives SettingsActivityFragment, and every other value gives the info screen.
 */
package com.norbenor.drywall.mcd.ui.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.norbenor.drywall.mcd.R;
import com.norbenor.drywall.mcd.preferences.PreferenceFragmentCompat;
import com.norbenor.drywall.mcd.ui.fragments.SettingsActivityFragment;

// Shows the info preferences (FLAG 0) or the settings (FLAG 1)
public class FragmentActivity extends AppCompatActivity {

    public static int FLAG;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skipped on recreation, because the fragment manager restores the fragment that was
        // already added; adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, FLAG == 1 ? new SettingsActivityFragment() : new InfoFragment())
                    .commit();
        }
    }

    public static class InfoFragment extends PreferenceFragmentCompat {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.info);
        }
    }
}
