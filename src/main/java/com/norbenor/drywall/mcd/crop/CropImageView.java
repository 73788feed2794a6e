/*
 * Draws the bitmap scaled to fit and centred, darkens everything outside the crop rectangle,
 * outlines it and can add rule-of-thirds lines. Drawing and touch handling both call fit first and
 * use the same scale and offsets. Touches are therefore converted into bitmap pixels, so the
 * rectangle is kept and edited in bitmap pixels and getCroppedImage can cut it straight out of the
 * bitmap.
 */
package com.norbenor.drywall.mcd.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

// The picked image, fitted to the view, with a crop rectangle that is moved by dragging inside it and
// resized by dragging one of its corners
public class CropImageView extends View {

    public enum Guidelines {OFF, ON_TOUCH, ON}

    /**
     * The smallest width and height, in bitmap pixels, that a corner drag can leave.
     */
    private static final float MIN_SIZE = 32;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap bitmap;
    private Guidelines guidelines = Guidelines.ON_TOUCH;
    // The crop rectangle in the bitmap's own pixels
    private final RectF crop = new RectF();
    /**
     * scale and the offsets map bitmap pixels to view pixels. lastX and lastY hold the previous
     * touch, in bitmap pixels, for working out move deltas.
     */
    private float scale = 1, offsetX, offsetY, lastX, lastY;
    private int corner = -1;
    private boolean touching;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // Each new image resets the crop to the whole bitmap.
        crop.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        invalidate();
    }

    public void setGuidelines(Guidelines guidelines) {
        this.guidelines = guidelines;
        invalidate();
    }

    public Bitmap getCroppedImage() {
        // Each edge is rounded on its own and the size is taken as the difference of the rounded
        // edges. For example, left 10.4 and right 50.6 give x 10 and width 41.
        int left = Math.round(crop.left), top = Math.round(crop.top);
        return Bitmap.createBitmap(bitmap, left, top,
                Math.round(crop.right) - left, Math.round(crop.bottom) - top);
    }

    private void fit() {
        // The tighter axis sets one uniform scale. A 2000x1000 bitmap in a 1000x1000 view gives
        // scale 0.5, offsetX 0 and offsetY 250, which centres it vertically.
        scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        offsetX = (getWidth() - bitmap.getWidth() * scale) / 2;
        offsetY = (getHeight() - bitmap.getHeight() * scale) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) return;
        fit();
        canvas.save();
        canvas.translate(offsetX, offsetY);
        canvas.scale(scale, scale);
        canvas.drawBitmap(bitmap, 0, 0, null);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x99000000);
        canvas.drawRect(0, 0, bitmap.getWidth(), crop.top, paint);
        canvas.drawRect(0, crop.bottom, bitmap.getWidth(), bitmap.getHeight(), paint);
        canvas.drawRect(0, crop.top, crop.left, crop.bottom, paint);
        canvas.drawRect(crop.right, crop.top, bitmap.getWidth(), crop.bottom, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        // Dividing by scale keeps the outline 2 view pixels wide at any zoom.
        paint.setStrokeWidth(2 / scale);
        canvas.drawRect(crop, paint);
        if (guidelines == Guidelines.ON || (guidelines == Guidelines.ON_TOUCH && touching)) {
            for (int i = 1; i < 3; i++) {
                float x = crop.left + crop.width() * i / 3, y = crop.top + crop.height() * i / 3;
                canvas.drawLine(x, crop.top, x, crop.bottom, paint);
                canvas.drawLine(crop.left, y, crop.right, y, paint);
            }
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) return false;
        fit();
        float x = (event.getX() - offsetX) / scale, y = (event.getY() - offsetY) / scale;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The reach is 48 view pixels converted to bitmap pixels, so the grab area keeps
                // the same size on screen.
                corner = cornerAt(x, y, 48 / scale);
                touching = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (corner >= 0) resize(x, y);
                else move(x - lastX, y - lastY);
                break;
            default:
                touching = false;
                corner = -1;
        }
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }

    // Corners 0 to 3: left-top, right-top, left-bottom, right-bottom; -1 for none within reach
    private int cornerAt(float x, float y, float reach) {
        for (int i = 0; i < 4; i++) {
            // Even indices use the left edge and indices below 2 use the top edge. When corners
            // overlap, the first one within reach wins.
            float cx = i % 2 == 0 ? crop.left : crop.right, cy = i < 2 ? crop.top : crop.bottom;
            if (Math.abs(x - cx) <= reach && Math.abs(y - cy) <= reach) return i;
        }
        return -1;
    }

    private void resize(float x, float y) {
        x = Math.max(0, Math.min(x, bitmap.getWidth()));
        y = Math.max(0, Math.min(y, bitmap.getHeight()));
        // Each edge is clamped to the bitmap and can't come closer than MIN_SIZE to the opposite
        // edge. For example, dragging the left corner to x 190 with right at 200 leaves left at
        // 168.
        if (corner % 2 == 0) crop.left = Math.min(x, crop.right - MIN_SIZE);
        else crop.right = Math.max(x, crop.left + MIN_SIZE);
        if (corner < 2) crop.top = Math.min(y, crop.bottom - MIN_SIZE);
        else crop.bottom = Math.max(y, crop.top + MIN_SIZE);
    }

    private void move(float dx, float dy) {
        // The delta is limited so that no edge leaves the bitmap: with left at 5, a move of -20
        // becomes -5.
        dx = Math.max(-crop.left, Math.min(dx, bitmap.getWidth() - crop.right));
        dy = Math.max(-crop.top, Math.min(dy, bitmap.getHeight() - crop.bottom));
        crop.offset(dx, dy);
    }
}
