package com.norbenor.drywall.mcd.support;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

public class Waiting {

    // Runs the main looper until the condition holds (background work such as Volley and Glide posts to it)
    public static void until(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            // The short sleep lets background threads post their results before the next idle.
            Thread.sleep(20);
        }
    }

    // Clicks the grid's item at the position as a user would
    public static void clickItem(Activity activity, int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        // Runs pending posts first so the adapter already holds its items.
        shadowOf(Looper.getMainLooper()).idle();
        list.scrollToPosition(position);
        // Robolectric lays nothing out by itself. Without this measure and layout, the holder
        // lookup returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    // A PNG of one colour, with a second colour in its lower half
    public static File image(File file, int width, int height, int top, int bottom) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            // With an odd height the bottom colour gets the extra row. Height 5 gives rows 0 to 1
            // in top and rows 2 to 4 in bottom.
            for (int x = 0; x < width; x++) image.setRGB(x, y, y < height / 2 ? top : bottom);
        }
        ImageIO.write(image, "png", file);
        return file;
    }
}
