/*
 * Launches PickerActivity for a result under request code 4, which the calling activity must match
 * in onActivityResult to read the reply.
 */
package com.norbenor.drywall.mcd.ui.activities;

import android.app.Activity;
import android.content.Intent;

class SplashPicker {

    private static final int PICK_IMAGE_REQUEST = 4;

    static void open(Activity activity) {
        activity.startActivityForResult(getIntent(activity), PICK_IMAGE_REQUEST);
    }

    private static Intent getIntent(Activity activity) {
        return new Intent(activity, PickerActivity.class);
    }
}
