/*
 * Displays device RAM as this preference's summary in the form free / total, both in whole
 * megabytes, under a resource title. The constructor calls the two size helpers once each, so the
 * values are a snapshot taken at construction and are not refreshed.
 */
package com.norbenor.drywall.mcd.preferences;

import android.app.ActivityManager;
import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;

import com.norbenor.drywall.mcd.R;

public class MemoryPreference extends Preference {

    public MemoryPreference(Context context) {
        this(context, null);
    }

    public MemoryPreference(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.preferenceStyle);
    }

    public MemoryPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, android.R.attr.preferenceStyle, defStyle);

        String totalMemory = String.valueOf(totalRamMemorySize(context));
        String freeMemory = String.valueOf(freeRamMemorySize(context));

        setTitle(context.getString(R.string.device_memory));
        setSummary(freeMemory + " / " + totalMemory);
    }

    private long freeRamMemorySize(Context context) {

        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        // Each helper fetches its own MemoryInfo, so free and total come from two separate
        // queries.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);
        // Dividing by 1048576 (1024 × 1024) converts bytes to MB with truncation, so 1,610,612,736
        // available bytes shows as 1536.
        return mi.availMem / 1048576L;
    }

    private long totalRamMemorySize(Context context) {

        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);
        return mi.totalMem / 1048576L;
    }
}
