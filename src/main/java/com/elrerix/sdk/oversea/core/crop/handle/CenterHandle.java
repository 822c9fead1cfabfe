package com.elrerix.sdk.oversea.core.crop.handle;

import android.graphics.RectF;

import static com.elrerix.sdk.oversea.core.crop.edge.CropEdge.BOTTOM;
import static com.elrerix.sdk.oversea.core.crop.edge.CropEdge.LEFT;
import static com.elrerix.sdk.oversea.core.crop.edge.CropEdge.RIGHT;
import static com.elrerix.sdk.oversea.core.crop.edge.CropEdge.TOP;

class CenterHandle extends EdgePair {

    CenterHandle() {
        super(null, null);
    }

    /**
     * Updates the crop window by directly offsetting or translating it based
     * on how the user drags their finger, then pushes it back inside the
     * image boundary.
     *
     */
    @Override
    void apply(float x, float y, RectF imageRect) {
        float left = LEFT.getValue();
        float top = TOP.getValue();
        float right = RIGHT.getValue();
        float bottom = BOTTOM.getValue();

        // The window is recentred on the touch point rather than moved by the drag delta. With
        // left 0, right 200 and x 150, offsetX is 50 and the edges become 50 and 250.
        float currentCenterX = (left + right) / 2f;
        float currentCenterY = (top + bottom) / 2f;

        float offsetX = x - currentCenterX;
        float offsetY = y - currentCenterY;

        LEFT.move(offsetX);
        TOP.move(offsetY);
        RIGHT.move(offsetX);
        BOTTOM.move(offsetY);

        // Though all edges move by the same offset, the over-drag amount varies
        // per edge depending on the which edge is over-dragged first.
        if (LEFT.isOutside(imageRect)) {
            // Snapping one edge back and then moving the opposite edge by the same change keeps
            // the width intact. With LEFT at -30 and imageRect.left 0, change is 30 and RIGHT
            // moves +30.
            float previousLeft = LEFT.getValue();
            LEFT.setValue(imageRect.left);
            float currentLeft = LEFT.getValue();
            float change = currentLeft - previousLeft;

            RIGHT.move(change);

        } else if (RIGHT.isOutside(imageRect)) {
            float previousRight = RIGHT.getValue();
            RIGHT.setValue(imageRect.right);
            float currentRight = RIGHT.getValue();
            float change = currentRight - previousRight;

            LEFT.move(change);
        }

        // Vertical counterpart of the correction above. Only one of TOP or BOTTOM is corrected per
        // call.
        if (TOP.isOutside(imageRect)) {
            float previousTop = TOP.getValue();
            TOP.setValue(imageRect.top);
            float currentTop = TOP.getValue();
            float change = currentTop - previousTop;

            BOTTOM.move(change);

        } else if (BOTTOM.isOutside(imageRect)) {
            float previousBottom = BOTTOM.getValue();
            BOTTOM.setValue(imageRect.bottom);
            float currentBottom = BOTTOM.getValue();
            float change = currentBottom - previousBottom;

            TOP.move(change);
        }
    }
}
