/*
 * Serializable holder for an image's address and float width and height, with a toString that
 * prints all three fields.
 */
package com.norvifen.truckerdriver.widget.image;

import java.io.Serializable;

public class ImageInfo implements Serializable {
    public String url;
    public float width;
    public float height;

    @Override
    public String toString() {
        return "ImageInfo{" +
                "url='" + url + '\'' +
                ", width=" + width +
                ", height=" + height +
                '}';
    }
}
