/*
 * Holds one or two CropEdge values for a handle. apply clamps each non-null edge to the touch
 * point: left and right edges take x, top and bottom take y. A null slot means a side handle, and
 * CenterHandle passes two nulls and overrides apply.
 */
package com.elrerix.sdk.oversea.core.crop.handle;

import android.graphics.RectF;

import com.elrerix.sdk.oversea.core.crop.edge.CropEdge;

class EdgePair {

    private CropEdge first;

    private CropEdge second;

    EdgePair(CropEdge first, CropEdge second) {
        this.first = first;
        this.second = second;
    }

    /**
     * 更新这两条裁剪边
     *
     */
    void apply(float x, float y, RectF imageRect) {
        if (first != null) {
            first.clampTo(x, y, imageRect);
        }

        if (second != null) {
            second.clampTo(x, y, imageRect);
        }
    }
}
