/*
 * Shows the app's label as title and its version name as summary, and counts clicks made in quick
 * succession. Each click bumps mClickCount and schedules mResetCounterRunnable on mHandler, which
 * sets the count back to zero after three seconds with no further click.
 */
package com.norbenor.drywall.mcd.preferences;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.preference.Preference;
import android.util.AttributeSet;

public class VersionPreference extends Preference {

    /**
     * Click counter
     */
    protected int mClickCount;

    /**
     * UI handler
     */
    public Handler mHandler = new Handler();

    public VersionPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Application Version Information
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            CharSequence appName = pi.applicationInfo.loadLabel(pm);
            String appVersion = pi.versionName;

            setTitle(appName);
            setSummary(appVersion);

        } catch (PackageManager.NameNotFoundException e) {
        }
    }

    public VersionPreference(Context context) {
        this(context, null);
    }

    public VersionPreference(Context ctxt, AttributeSet attrs) {
        this(ctxt, attrs, android.R.attr.preferenceStyle);
    }

    private final Runnable mResetCounterRunnable = new Runnable() {
        @Override
        public void run() {
            mClickCount = 0;
        }
    };

    @Override
    protected void onClick() {

        // Get rid of any pending action
        mHandler.removeCallbacks(mResetCounterRunnable);

        // Increment the counter
        mClickCount++;

        // Rescheduling on every click means the reset fires only 3000 ms after the last click, so
        // three clicks each under 3 s apart leave the count at 3.
        mHandler.postDelayed(mResetCounterRunnable, 3000);
    }
}
