/*
 * Loads the Uri it was started with into a CropImageView. Each of three buttons writes the cropped
 * region as a JPEG into the cache and returns that file's Uri. If the image can't be read or the
 * file can't be written, the error extra is returned with result code 204 instead.
 */
package com.norbenor.drywall.mcd.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.norbenor.drywall.mcd.R;
import com.norbenor.drywall.mcd.ui.activities.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

// The crop screen: the picked image with a crop rectangle, and the screens to apply it to
public class CropImageActivity extends AppCompatActivity {

    private CropImageView cropImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image);
        cropImageView = findViewById(R.id.crop_image_view);
        // The extra is cast back to the enum that CropImage.ActivityBuilder put in. If the
        // activity is started without it, null is passed and no guidelines are drawn.
        cropImageView.setGuidelines((CropImageView.Guidelines) getIntent().getSerializableExtra(CropImage.EXTRA_GUIDELINES));

        // decodeStream returns null for data it cannot decode; setImageBitmap then throws on
        // getWidth, and the RuntimeException branch catches that.
        try (InputStream in = getContentResolver().openInputStream(getIntent().getData())) {
            cropImageView.setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (IOException | RuntimeException e) {
            finishWith(null, e);
            // Returning here means the buttons are never wired up in an activity that is already
            // finishing.
            return;
        }

        findViewById(R.id.crop_home).setOnClickListener(v -> crop(0));
        findViewById(R.id.crop_lock).setOnClickListener(v -> crop(1));
        findViewById(R.id.crop_both).setOnClickListener(v -> crop(2));
    }

    // Saves the cropped image to a file of the app's and returns it for the chosen screen (MainActivity.FLAG)
    private void crop(int flag) {
        MainActivity.FLAG = flag;
        // The file name is fixed, so each crop overwrites the previous file.
        File file = new File(getCacheDir(), "cropped.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            cropImageView.getCroppedImage().compress(Bitmap.CompressFormat.JPEG, 95, out);
            finishWith(Uri.fromFile(file), null);
        } catch (IOException e) {
            finishWith(null, e);
        }
    }

    private void finishWith(Uri uri, Exception error) {
        Intent result = new Intent().setData(uri).putExtra(CropImage.EXTRA_ERROR, error);
        setResult(error == null ? Activity.RESULT_OK : CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, result);
        finish();
    }
}
