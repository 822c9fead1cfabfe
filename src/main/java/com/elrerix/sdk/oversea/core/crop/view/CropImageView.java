/*
 * Shows a bitmap with a crop window and cuts out the part under it. Setting a bitmap, or a layout
 * that changes the bounds, places the window a tenth of the way inside the drawn image. A touch
 * down picks a handle, and each move lets that handle move edges within imageRect. onDraw shades
 * outside the window, and getCroppedImage maps the window back to bitmap pixels. The edges are
 * static CropEdge members, so all instances share one window.
 */
package com.elrerix.sdk.oversea.core.crop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.elrerix.sdk.oversea.core.crop.edge.CropEdge;
import com.elrerix.sdk.oversea.core.crop.handle.CropHandle;

import static com.elrerix.sdk.oversea.core.crop.edge.CropEdge.BOTTOM;
import static com.elrerix.sdk.oversea.core.crop.edge.CropEdge.LEFT;
import static com.elrerix.sdk.oversea.core.crop.edge.CropEdge.RIGHT;
import static com.elrerix.sdk.oversea.core.crop.edge.CropEdge.TOP;

/**
 * An image with a crop window the user drags: near a corner or a side the touch moves those
 * edges, inside the window it moves the whole window. The window's edges are the CropEdge values,
 * in this view's coordinates, kept on the image by the handles.
 */
public class CropImageView extends ImageView {
    /**
     * How far, in pixels, a touch may lie from an edge and still grab it: 24dp, e.g. 48px at
     * density 2.
     */
    private final float touchRadius;
    private final Paint borderPaint = new Paint();
    private final Paint shadePaint = new Paint();
    private final RectF imageRect = new RectF();
    private Bitmap bitmap;
    /**
     * The handle grabbed by the current gesture, null between gestures.
     */
    private CropHandle handle;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        touchRadius = 24 * density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * density);
        borderPaint.setColor(Color.WHITE);
        shadePaint.setColor(0x99000000);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // The bitmap is kept for getCroppedImage. Before the first layout, resetWindow returns at
        // once, and onLayout places the window later.
        bitmap = bm;
        super.setImageBitmap(bm);
        resetWindow();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Only a change of bounds resets the window, so a re-layout at the same size keeps the
        // user's crop.
        if (changed) {
            resetWindow();
        }
    }

    /**
     * Finds where the image is drawn and sets the window over it, a tenth of its size in from
     * each side. Needs the view laid out.
     */
    private void resetWindow() {
        if (bitmap == null || getWidth() == 0) {
            return;
        }
        // The intrinsic rectangle mapped through the image matrix gives the drawn place within the
        // padding, hence the offset. E.g. 1000x500 shown at 400x200 from (0,50) with no padding
        // gives insets 40 and 20 and a window from (40,70) to (360,230).
        imageRect.set(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
        getImageMatrix().mapRect(imageRect);
        imageRect.offset(getPaddingLeft(), getPaddingTop());
        float insetX = imageRect.width() / 10;
        float insetY = imageRect.height() / 10;
        LEFT.setValue(imageRect.left + insetX);
        TOP.setValue(imageRect.top + insetY);
        RIGHT.setValue(imageRect.right - insetX);
        BOTTOM.setValue(imageRect.bottom - insetY);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        float left = LEFT.getValue();
        float top = TOP.getValue();
        float right = RIGHT.getValue();
        float bottom = BOTTOM.getValue();
        // The image outside the window is shaded.
        canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, top, shadePaint);
        canvas.drawRect(imageRect.left, bottom, imageRect.right, imageRect.bottom, shadePaint);
        canvas.drawRect(imageRect.left, top, left, bottom, shadePaint);
        canvas.drawRect(right, top, imageRect.right, bottom, shadePaint);
        canvas.drawRect(left, top, right, bottom, borderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                handle = pickHandle(event.getX(), event.getY());
                // Returning false when no handle is hit leaves the rest of the gesture to other
                // views.
                return handle != null;
            case MotionEvent.ACTION_MOVE:
                if (handle != null) {
                    handle.apply(event.getX(), event.getY(), imageRect);
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handle = null;
                return true;
            default:
                return false;
        }
    }

    /**
     * The handle under a touch: a corner before a side, a side before the inside; null away from
     * the window.
     */
    private CropHandle pickHandle(float x, float y) {
        if (x < LEFT.getValue() - touchRadius || x > RIGHT.getValue() + touchRadius
                || y < TOP.getValue() - touchRadius || y > BOTTOM.getValue() + touchRadius) {
            return null;
        }
        boolean left = near(x, LEFT);
        boolean right = near(x, RIGHT);
        boolean top = near(y, TOP);
        boolean bottom = near(y, BOTTOM);
        // Corners are tested first, because a touch near a corner is also near both of its sides.
        // E.g. with touchRadius 48 and the window at left 100, top 100, a touch at (110,120) is
        // near LEFT and TOP and picks TOP_LEFT. In a window narrower than twice the radius, left
        // wins over right.
        if (top && left) {
            return CropHandle.TOP_LEFT;
        } else if (top && right) {
            return CropHandle.TOP_RIGHT;
        } else if (bottom && left) {
            return CropHandle.BOTTOM_LEFT;
        } else if (bottom && right) {
            return CropHandle.BOTTOM_RIGHT;
        } else if (left) {
            return CropHandle.LEFT;
        } else if (top) {
            return CropHandle.TOP;
        } else if (right) {
            return CropHandle.RIGHT;
        } else if (bottom) {
            return CropHandle.BOTTOM;
        }
        return CropHandle.CENTER;
    }

    private boolean near(float coordinate, CropEdge edge) {
        return Math.abs(coordinate - edge.getValue()) <= touchRadius;
    }

    /**
     * The part of the bitmap under the crop window, at the bitmap's own resolution.
     */
    public Bitmap getCroppedImage() {
        // Removing the padding moves the window from view to content coordinates, and the inverted
        // image matrix then takes it into drawable coordinates.
        RectF window = new RectF(LEFT.getValue() - getPaddingLeft(), TOP.getValue() - getPaddingTop(),
                RIGHT.getValue() - getPaddingLeft(), BOTTOM.getValue() - getPaddingTop());
        Matrix toDrawable = new Matrix();
        getImageMatrix().invert(toDrawable);
        toDrawable.mapRect(window);
        // The intrinsic size can differ from the bitmap's pixels, so coordinates are scaled; e.g.
        // a 2000-pixel bitmap with intrinsic width 1000 doubles them.
        float scale = (float) bitmap.getWidth() / getDrawable().getIntrinsicWidth();
        // The origin is clamped to zero and the size to what remains of the bitmap, so a window
        // past the edges still yields a region inside it.
        int x = Math.max(0, Math.round(window.left * scale));
        int y = Math.max(0, Math.round(window.top * scale));
        int width = Math.min(bitmap.getWidth() - x, Math.round(window.width() * scale));
        int height = Math.min(bitmap.getHeight() - y, Math.round(window.height() * scale));
        return Bitmap.createBitmap(bitmap, x, y, width, height);
    }
}
