package com.norbenor.drywall.mcd;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

// The start (README): the app as Android starts it, on a device with a wallpaper where the user grants
// the storage permission; prints what the main screen shows. Run on its own, not part of the tests.
@RunWith(RobolectricTestRunner.class)
public class DrywallStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the activity is built, so the main screen starts with the permission and
        // shows both previews.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher activity comes from the manifest's launch intent. setup runs it through
        // create, start and resume.
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();

        System.out.println("Toolbar: " + ((MaterialToolbar) activity.findViewById(R.id.toolbar)).getTitle());
        for (int id : new int[]{R.id.homescreen_title_data, R.id.homescreen_meta_data,
                R.id.lockscreen_title_data, R.id.lockscreen_meta_data}) {
            System.out.println(((TextView) activity.findViewById(id)).getText());
        }
        System.out.println("Tiles: " + tileNames(activity));
    }

    // Each tile's name, in order, as the grid's adapter binds it into the tile layout
    public static List<String> tileNames(Activity activity) {
        RecyclerView grid = activity.findViewById(R.id.wallpaper_list);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) grid.getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Each position gets a fresh holder bound directly, so tiles outside the visible grid
            // are listed too, in adapter order.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(grid, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            names.add(((TextView) holder.itemView.findViewById(R.id.category_title)).getText().toString());
        }
        return names;
    }
}
