/*
 * Loads its typeface from a font file bundled in the assets, in both constructors, so the font
 * applies whether the view is made in code or inflated from XML.
 */
package com.norbenor.drywall.mcd.ui.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

// A text view in the app's font
public class GoogleTextView extends AppCompatTextView {

    public GoogleTextView(Context context) {
        super(context);
        setupFont(context);
    }

    public GoogleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupFont(context);
    }

    private void setupFont(Context context) {
        setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/GoogleSans-Regular.ttf"));
    }
}
