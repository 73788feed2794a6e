/*
 * Replaces the toolbar's built-in title with one centered text view that is added as a child the
 * first time it is needed. Title reads and writes, plus text color and typeface changes, all go
 * through the lazy getter. Whichever of these runs first creates the child, and later calls reuse
 * it. The setTitle overrides never pass the title to the superclass.
 */
package com.norbenor.drywall.mcd.ui.views;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;

import com.google.android.material.appbar.MaterialToolbar;

public class CenterMaterialToolbar extends MaterialToolbar {

    /**
     * Null until the first call to getCenteredTitleTextView; after that it holds the only title
     * view this class adds.
     */
    private GoogleTextView centeredTitleTextView;

    public CenterMaterialToolbar(Context context) {
        super(context);
    }

    public CenterMaterialToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CenterMaterialToolbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    public void setTitle(int resId) {
        // Resolves the string resource and routes it through the CharSequence overload, so both
        // entry points set the centered view.
        setTitle(getResources().getString(resId));
    }

    @Override
    public void setTitle(CharSequence title) {
        getCenteredTitleTextView().setText(title);
    }


    @Override
    public CharSequence getTitle() {
       // Returns a String of the centered view's text; if no title was set yet, this creates the
       // view and returns its empty text.
       return getCenteredTitleTextView().getText().toString();
    }

    public void setToolbarTextColor(int color){
        getCenteredTitleTextView().setTextColor(color);
    }

    public void setTypeface(Typeface typeface) {
        getCenteredTitleTextView().setTypeface(typeface);
    }

    private GoogleTextView getCenteredTitleTextView() {
        // The null check makes creation happen once, so later calls never add duplicate children.
        if (centeredTitleTextView == null) {
            centeredTitleTextView = new GoogleTextView(getContext());
            centeredTitleTextView.setSingleLine();
            centeredTitleTextView.setEllipsize(TextUtils.TruncateAt.END);
            centeredTitleTextView.setGravity(Gravity.CENTER);
            // setTextSize(float) takes scaled pixels, so 22 follows the user's font scale.
            centeredTitleTextView.setTextSize(22);
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // The toolbar positions this child by its layout gravity, centering the title within
            // the bar.
            lp.gravity = Gravity.CENTER;
            centeredTitleTextView.setLayoutParams(lp);
            addView(centeredTitleTextView);
        }
        return centeredTitleTextView;
    }


}
