/*
 * Maps each drag handle of the crop window to the CropEdge values it moves. Corner handles pair
 * two edges, side handles fill one slot and leave the other null, and CENTER uses CenterHandle to
 * shift all four edges together. Every CropEdge constant holds one static value, so all handles
 * change the same shared crop rectangle.
 */
package com.elrerix.sdk.oversea.core.crop.handle;

import android.graphics.RectF;

import com.elrerix.sdk.oversea.core.crop.edge.CropEdge;

/**
 * 根据给出位置判断
 */
public enum CropHandle {

    TOP_LEFT(new EdgePair(CropEdge.TOP, CropEdge.LEFT)),
    TOP_RIGHT(new EdgePair(CropEdge.TOP, CropEdge.RIGHT)),
    BOTTOM_LEFT(new EdgePair(CropEdge.BOTTOM, CropEdge.LEFT)),
    BOTTOM_RIGHT(new EdgePair(CropEdge.BOTTOM, CropEdge.RIGHT)),

    LEFT(new EdgePair(null, CropEdge.LEFT)),
    TOP(new EdgePair(CropEdge.TOP, null)),
    RIGHT(new EdgePair(null, CropEdge.RIGHT)),
    BOTTOM(new EdgePair(CropEdge.BOTTOM, null)),

    CENTER(new CenterHandle());

    private EdgePair edges;

    CropHandle(EdgePair edges) {
        this.edges = edges;
    }

    /**
     * Applies this handle at the current touch position with the current
     * image boundaries.
     *
     */
    public void apply(float x, float y, RectF imageRect) {
        edges.apply(x, y, imageRect);
    }
}
