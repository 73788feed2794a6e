package com.norbenor.drywall.mcd.preferences;

import android.preference.PreferenceFragment;

// The base of the app's preference screens: the framework's preference fragment as it is
public class PreferenceFragmentCompat extends PreferenceFragment {
}
