/*
 * Serializable data for one image: its file path, an optional thumbnail path and a selection flag.
 */
package com.example.testpic;

import java.io.Serializable;

/**
 * One image of an album. thumbnailPath may be null when the device has no thumbnail for it.
 * Serializable, because an album's items travel to ImageGridActivity in an intent extra.
 */
public class ImageItem implements Serializable {
    public String thumbnailPath;
    public String imagePath;
    public boolean isSelected = false;
}
