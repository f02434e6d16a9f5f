/*
 * Decodes image files into bitmaps shrunk by a power of two. It also holds static state shared by
 * the picking screens: the chosen paths, the bitmaps decoded from them, and how many have been
 * decoded. clear resets all of it.
 */
package com.example.testpic;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BitmapLoader {
    /**
     * Index in paths of the next file to decode. It equals paths.size() once every path has a
     * bitmap.
     */
    public static int loadedCount = 0;

    public static boolean firstLoad = true;

    public static List<Bitmap> bitmaps = new ArrayList<>();
    public static List<String> paths = new ArrayList<>();

    public static Bitmap loadBitmap(String path) throws IOException {
        //第一次解析将inJustDecodeBounds设置为true，获取图片大小
        BufferedInputStream inputStream = new BufferedInputStream(new FileInputStream(new File(path)));
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(inputStream, null, options);
        inputStream.close();

        // For a 3000x2000 image, 3000>>1 is still 1500, so scale stops at 2 (750x500) and
        // inSampleSize becomes 4.
        int scale = 0;
        //按2的幂缩小，直到宽高都不超过1000
        while ((options.outWidth >> scale) > 1000
                || (options.outHeight >> scale) > 1000) {
            scale++;
        }
        //第二次解析将inJustDecodeBounds设置为false，开始解析
        BufferedInputStream imageStream = new BufferedInputStream(new FileInputStream(new File(path)));
        options.inSampleSize = (int) Math.pow(2.0D, scale);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeStream(imageStream, null, options);
        imageStream.close();
        // decodeStream returns null for data it cannot decode. That case becomes an IOException,
        // so callers handle a single failure type.
        if (bitmap == null) {
            throw new IOException("not an image: " + path);
        }
        return bitmap;
    }

    public static void clear() {
        paths.clear();
        bitmaps.clear();
        firstLoad = true;
        loadedCount = 0;
    }

}
