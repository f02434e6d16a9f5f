/*
 * One shared instance keeps a context and the last album list. init must come before
 * getImageBuckets, since both queries go through that context. Loading first maps thumbnail files
 * by image id, then walks the images newest first and groups them by bucket id. A LinkedHashMap
 * keeps the albums in the order of their newest image.
 */
package com.example.testpic;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the device's images from MediaStore and groups them into albums (one ImageBucket per
 * bucket, newest image first). The list is read again after init and when a refresh is asked for.
 * Without read access to the images the list is empty.
 */
public class AlbumHelper {
    /**
     * Created lazily under the class lock; the other methods are not synchronized.
     */
    private static AlbumHelper instance;

    /**
     * Kept until the next init replaces it, so whatever context was passed stays referenced by the
     * singleton until then.
     */
    private Context context;
    private final List<ImageBucket> buckets = new ArrayList<>();
    private boolean loaded = false;

    private AlbumHelper() {
    }

    public static synchronized AlbumHelper getInstance() {
        if (instance == null) {
            instance = new AlbumHelper();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context;
        // Each opening of the album screen reads the images again (new photos, granted access).
        loaded = false;
    }

    public List<ImageBucket> getImageBuckets(boolean refresh) {
        if (refresh || !loaded) {
            loadBuckets();
        }
        // A copy, so callers cannot change the cached list; the ImageBucket objects in it are
        // shared, not copied.
        return new ArrayList<>(buckets);
    }

    private void loadBuckets() {
        // Cleared first, so a failed query leaves an empty list that still counts as loaded.
        buckets.clear();
        Map<String, String> thumbnails = loadThumbnails();
        Map<String, ImageBucket> bucketsById = new LinkedHashMap<>();
        String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    columns, null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
            // query may return null, in which case the loop is skipped and the list stays empty.
            while (cursor != null && cursor.moveToNext()) {
                String imageId = cursor.getString(0);
                String path = cursor.getString(1);
                // Rows without a file path are skipped and counted in no bucket.
                if (path == null) {
                    continue;
                }
                String bucketId = cursor.getString(2);
                ImageBucket bucket = bucketsById.get(bucketId);
                if (bucket == null) {
                    bucket = new ImageBucket();
                    // The album name comes from the first row seen for that bucket, which with
                    // this sort order is its newest image.
                    bucket.name = cursor.getString(3);
                    bucket.items = new ArrayList<>();
                    bucketsById.put(bucketId, bucket);
                }
                ImageItem item = new ImageItem();
                item.imagePath = path;
                // null when the image has no thumbnail row; BitmapCache then decodes the image
                // itself.
                item.thumbnailPath = thumbnails.get(imageId);
                bucket.items.add(item);
                // Raised with every added item, so count always equals items.size().
                bucket.count++;
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        buckets.addAll(bucketsById.values());
        loaded = true;
    }

    /**
     * Thumbnail file of each image id, where the device keeps one.
     */
    private Map<String, String> loadThumbnails() {
        Map<String, String> thumbnails = new HashMap<>();
        String[] columns = {MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                    columns, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                // If an image id appears twice, the later row's file replaces the earlier one.
                thumbnails.put(cursor.getString(0), cursor.getString(1));
            }
        } catch (Exception e) {
            // No thumbnail table on this device: the images themselves are decoded small.
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return thumbnails;
    }
}
