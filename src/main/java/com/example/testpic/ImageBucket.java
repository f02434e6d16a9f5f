/*
 * One album: its name, an item count and its images.
 */
package com.example.testpic;

import java.util.List;

public class ImageBucket {
    public int count = 0;
    public String name;
    public List<ImageItem> items;
}
