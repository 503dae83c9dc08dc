package com.nostra13.iuniversalimageloader.core;

/**
 * Width and height an image is decoded toward.
 */
public class ImageSize {
    int width;
    int height;

    public ImageSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
