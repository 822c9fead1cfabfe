package com.elrerix.sdk.oversea.core.crop.edge;

import android.graphics.RectF;

/**
 * Each constant holds one mutable coordinate shared process-wide, so only one crop window exists
 * at a time. LEFT and RIGHT store x, TOP and BOTTOM store y.
 */
public enum CropEdge {

    LEFT, TOP, RIGHT, BOTTOM;

    private float value;

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    /**
     * Updates the absolute coordinate of the edge that the given enum
     * represents. The given point components (x, y) are the coordinates of
     * where the user has dragged the handle.
     * <p>
     * In the edge enum object, only the x or y component is used depending
     * on if the edge is vertical or horizontal.
     * <p>
     * The given boundary ensures that the absolute coordinate never exceeds
     * the image bounds or comes closer than 80 to the opposite edge.
     *
     */
    public void clampTo(float x, float y, RectF bounds) {

        // Clamp 在指定的范围内，就是依据坐标和宽/高
        switch (this) {

            case LEFT:
                x = clampLeft(x, bounds);
                break;

            case TOP:
                y = clampTop(y, bounds);
                break;

            case RIGHT:
                x = clampRight(x, bounds);
                break;

            case BOTTOM:
                y = clampBottom(y, bounds);
                break;
        }

        // 用于更新或设置对象的value
        this.setValue((this == LEFT || this == RIGHT) ? x : y);
    }

    /**
     * Determines if the edge that the enum represents is outside the given
     * boundary.
     *
     */
    public boolean isOutside(RectF bounds) {
        switch (this) {
            case LEFT:
                // Strict comparison: an edge lying exactly on the boundary counts as inside.
                return value - bounds.left < 0;
            case TOP:
                return value - bounds.top < 0;
            case RIGHT:
                return bounds.right - value < 0;
            default:
                return bounds.bottom - value < 0;
        }
    }

    /**
     * Reads the current stored values, so the result goes negative if the edges have crossed.
     */
    public static float getWidth() {
        return RIGHT.getValue() - LEFT.getValue();
    }

    public static float getHeight() {
        return BOTTOM.getValue() - TOP.getValue();
    }

    // The following methods ensure the crop window does not breach the image
    // bounds.
    // They also enforce the minimum distance of 80 between opposite edges.

    private static float clampLeft(float x, RectF bounds) {
        // The bounds check wins over the minimum size. With RIGHT at 100, bounds.left 50 and x 40,
        // x becomes 50, leaving a width of 50.
        if (x - bounds.left < 0) {
            x = bounds.left;
        } else if (x + 80 >= RIGHT.getValue()) {
            // With RIGHT at 300 and x 250, 250 + 80 >= 300, so x becomes 220, leaving a width of
            // exactly 80.
            x = RIGHT.getValue() - 80;
        }

        return x;
    }

    private static float clampTop(float y, RectF bounds) {
        if (y - bounds.top < 0) {
            y = bounds.top;
        } else if (y + 80 >= BOTTOM.getValue()) {
            y = BOTTOM.getValue() - 80;
        }

        return y;
    }

    private static float clampRight(float x, RectF bounds) {
        if (bounds.right - x < 0) {
            x = bounds.right;
        } else if (x - 80 <= LEFT.getValue()) {
            x = LEFT.getValue() + 80;
        }

        return x;
    }

    private static float clampBottom(float y, RectF bounds) {
        if (bounds.bottom - y < 0) {
            y = bounds.bottom;
        } else if (y - 80 <= TOP.getValue()) {
            y = TOP.getValue() + 80;
        }

        return y;
    }

    /**
     * Moves/translates the edge by adding the given offset to its absolute
     * coordinate, without any bounds check.
     *
     * @param offset the offset to add to the edge's coordinate
     */
    public void move(float offset) {
        // No clamping happens here, so a caller that moves edges must check the bounds afterwards
        // itself.
        this.setValue(this.value + offset);
    }
}
