/*
 * Shows the installed size of the com.norbenor.drywall.mcd package as this preference's summary,
 * under a title from resources. The three-argument constructor looks up the package, takes its
 * public APK path, and hands it to getFileSizeLabel, which sums sizes through getFileSize and
 * formats them; the figure is computed once, at construction.
 */
package com.norbenor.drywall.mcd.preferences;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.preference.Preference;
import android.util.AttributeSet;

import com.norbenor.drywall.mcd.R;

import java.io.File;

public class AppSizePreference extends Preference {

    public AppSizePreference(Context context) {
        this(context, null);
    }

    public AppSizePreference(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.preferenceStyle);
    }

    public AppSizePreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, android.R.attr.preferenceStyle, defStyle);

        PackageManager packageManager = context.getPackageManager();

        ApplicationInfo info = null;
        try {
            info = packageManager.getApplicationInfo("com.norbenor.drywall.mcd", 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        File apk = null;
        String label = "";
        // If the package lookup failed, apk stays null and the summary is left as the empty label.
        if (info != null)
            apk = new File(info.publicSourceDir);
        if (apk != null)
            label = getFileSizeLabel(apk);

        setTitle(context.getString(R.string.app_memory));
        setSummary(label);
    }

    private static String getFileSizeLabel(File apk) {

        long fileSize = getFileSize(apk);

        // Integer division truncates: 5,000,000 bytes gives 4882 KB, which reaches 1024, so the
        // label is "4 Mb"; 500,000 bytes gives "488 Kb".
        if((fileSize /1024) >= 1024)
            return ((fileSize/1024)/1024) + " Mb";
        else
            return (fileSize/1024) + " Kb";
    }

    private static long getFileSize(File file) {

        long size = 0;
        // A directory's size is the recursive sum over its entries.
        if (file.isDirectory()) {
            for (File child : file.listFiles()) {
                size += getFileSize(child);
            }
        } else
            size = file.length();

        return size;
    }
}
