package com.norvifen.truckerdriver.widget.image;

/**
 * Where a thumbnail sits on screen: x and y from getLocationOnScreen, with the width and height
 * of ImageInfo. The image viewer opens from this rectangle.
 */
public class ImageBDInfo extends ImageInfo {
    public float x;
    public float y;
}
