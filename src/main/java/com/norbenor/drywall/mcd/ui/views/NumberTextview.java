/*
 * Either sets a number string directly or, when animation is enabled, runs a ValueAnimator from 0
 * to that number over the set duration, rewriting the text on every frame.
 */
package com.norbenor.drywall.mcd.ui.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

// Counts up to its number over the duration when animation is on
public class NumberTextview extends GoogleTextView {

    private boolean enableAnim;
    private long duration;

    public NumberTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEnableAnim(boolean enableAnim) {
        this.enableAnim = enableAnim;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setNumberString(String number) {
        if (!enableAnim) {
            setText(number);
            return;
        }
        // With animation on, the string must parse as an int or this throws NumberFormatException.
        // The duration is 0 unless setDuration was called.
        ValueAnimator animator = ValueAnimator.ofInt(0, Integer.parseInt(number));
        animator.setDuration(duration);
        animator.addUpdateListener(animation -> setText(String.valueOf(animation.getAnimatedValue())));
        animator.start();
    }
}
