/*
 * Shows a color swatch built from the palette_view layout, which holds a holder, a lens image and
 * a hex label. The holder's background is a rounded MaterialShapeDrawable that setViewColor tints.
 * Every constructor creates the drawable before setupViews, which inflates the layout, finds the
 * three children and installs the drawable, so setViewColor works only after construction. The
 * lens and label take the light primary color when ColorProvider.isDark reports the swatch dark,
 * and the dark primary color otherwise.
 */
package com.norbenor.drywall.mcd.ui.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.shape.MaterialShapeDrawable;
import com.norbenor.drywall.mcd.R;
import com.norbenor.drywall.mcd.utils.ColorProvider;

public class PaletteView extends LinearLayoutCompat {

    private LinearLayoutCompat holder;

    private AppCompatImageView lens;

    private GoogleTextView hexValue;

    /**
     * Shared background of holder; tinting it in setViewColor recolors the swatch without
     * replacing the background.
     */
    private MaterialShapeDrawable materialShapeDrawable;

    private Context mContext;

    public PaletteView(Context context) {
        super(context, null);
        mContext = context;
        materialShapeDrawable = new MaterialShapeDrawable();
        setupViews(mContext);
    }

    public PaletteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        materialShapeDrawable = new MaterialShapeDrawable();
        setupViews(mContext);
    }

    public PaletteView(Context context, AttributeSet attrs, int defStyle) {
        // The defStyle argument is not forwarded; 0 is passed to the superclass instead.
        super(context, attrs, 0);
        mContext = context;
        materialShapeDrawable = new MaterialShapeDrawable();
        setupViews(mContext);
    }


    public void setViewColor(int color){

        materialShapeDrawable.setTint(color);
        if(ColorProvider.isDark(color)){
            lens.setColorFilter(ContextCompat.getColor(mContext, R.color.primaryLightColor));
            hexValue.setTextColor(ContextCompat.getColor(mContext, R.color.primaryLightColor));
        }else{
            lens.setColorFilter(ContextCompat.getColor(mContext, R.color.primaryDarkColor));
            hexValue.setTextColor(ContextCompat.getColor(mContext, R.color.primaryDarkColor));
        }

        // Masking with 0xFFFFFF drops the alpha byte, and %06x pads to six lowercase hex digits:
        // 0xFF00FF80 gives #00ff80, and 0x80000A0B gives #000a0b.
        hexValue.setText(String.format("#%06x", 0xFFFFFF & color));
    }

    private void setupViews(Context context){
        // Inflating with this as root attaches the layout's views as children, so the findViewById
        // calls below find them.
        inflate(context, R.layout.palette_view, this);
        holder = findViewById(R.id.palette_holder);
        lens = findViewById(R.id.palette_lens);
        hexValue = findViewById(R.id.palette_hex);

        // Corner size and elevation are given in pixels, not density-independent units.
        materialShapeDrawable.setCornerSize(32);
        materialShapeDrawable.setElevation(2);
        holder.setBackground(materialShapeDrawable);
    }
}
