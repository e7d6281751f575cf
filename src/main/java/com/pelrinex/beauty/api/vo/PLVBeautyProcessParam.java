/*
 * Immutable width and height passed with each frame to a process call; neither value is checked,
 * so zero or negative sizes pass through.
 */
package com.pelrinex.beauty.api.vo;

/**
 * The size of the frame handed to a process call.
 */
public class PLVBeautyProcessParam {
    private final int width;
    private final int height;

    public PLVBeautyProcessParam(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
