/*
 * Builds the settings screen from the settings XML resource and gives three of its preferences
 * click actions: one wipes application data through Utilities, and the other two open the pledge
 * and theme screens. All the wiring happens once in onCreate, after the resource is loaded,
 * because the key lookups search the loaded preferences.
 */
package com.norbenor.drywall.mcd.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;

import com.norbenor.drywall.mcd.R;
import com.norbenor.drywall.mcd.preferences.PreferenceFragmentCompat;
import com.norbenor.drywall.mcd.ui.activities.PledgeActivity;
import com.norbenor.drywall.mcd.ui.activities.ThemeActivity;
import com.norbenor.drywall.mcd.utils.Utilities;

public class SettingsActivityFragment extends PreferenceFragmentCompat {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    addPreferencesFromResource(R.xml.settings);

    // findPreference gives null for a key that R.xml.settings lacks, so clearData, donate and
    // themeFeature must all be declared there.
    Preference clearApplication = findPreference("clearData");

    clearApplication.setOnPreferenceClickListener(preference -> {
        Utilities.formatApplication(getContext());
      // Returning false leaves the click unconsumed, so the preference's default click handling
      // still runs.
      return false;
    });

    Preference donate = findPreference("donate");

    donate.setOnPreferenceClickListener(preference -> {
      Intent i = new Intent(getContext(), PledgeActivity.class);
      // NEW_TASK asks the system to start the activity in a task matching its affinity instead of
      // the caller's.
      i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      startActivity(i);
      return false;
    });

    Preference theme = findPreference("themeFeature");

    theme.setOnPreferenceClickListener(preference -> {
      Intent i = new Intent(getContext(), ThemeActivity.class);
      i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      startActivity(i);
      return false;
    });

  }
}
