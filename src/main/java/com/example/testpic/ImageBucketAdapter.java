/*
 * Binds ImageBucket entries to album cells, inflating item_image_bucket only for new cells and
 * keeping each cell's views in a BucketHolder tag. Covers are loaded through one BitmapCache that
 * reports back through imageCallback. Because cells are recycled, each cover ImageView's tag holds
 * the image path it should show now, and the callback drops results that no longer match. A null
 * bucket list yields no cells.
 */
package com.example.testpic;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrolix.xuhangjiaxgh.R;

import java.util.List;

/**
 * Album cells: the cover (the album's first image), the album name and its image count.
 */
public class ImageBucketAdapter extends BaseAdapter {
    final Activity activity;
    List<ImageBucket> buckets;
    BitmapCache cache = new BitmapCache();

    /**
     * The cover is set only if the cell still shows the album whose path is in its tag.
     */
    BitmapCache.ImageCallback imageCallback = new BitmapCache.ImageCallback() {
        @Override
        public void imageLoad(ImageView imageView, Bitmap bitmap, Object... params) {
            // params[0] is compared with the tag set in getView, so a load that finishes after the
            // cell was rebound to another album is ignored instead of showing the wrong cover.
            if (imageView != null && bitmap != null && params[0] != null
                    && params[0].equals(imageView.getTag())) {
                imageView.setImageBitmap(bitmap);
            }
        }
    };

    public ImageBucketAdapter(Activity activity, List<ImageBucket> list) {
        this.activity = activity;
        this.buckets = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return buckets == null ? 0 : buckets.size();
    }

    @Override
    public Object getItem(int position) {
        return buckets.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BucketHolder holder;
        // Only a new cell is inflated and its views looked up; a recycled cell gets its holder
        // back from the tag.
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.item_image_bucket, null);
            holder = new BucketHolder();
            holder.cover = (ImageView) convertView.findViewById(R.id.iv_bucket_cover);
            holder.name = (TextView) convertView.findViewById(R.id.tv_bucket_name);
            holder.count = (TextView) convertView.findViewById(R.id.tv_bucket_count);
            convertView.setTag(holder);
        } else {
            holder = (BucketHolder) convertView.getTag();
        }

        ImageBucket bucket = buckets.get(position);
        holder.name.setText(bucket.name);
        // Converted to a string so setText takes it as text; an int passed directly would be read
        // as a string resource id.
        holder.count.setText(String.valueOf(bucket.count));
        if (bucket.items != null && bucket.items.size() > 0) {
            ImageItem first = bucket.items.get(0);
            // The tag must be set before the load starts, so the callback can match its result
            // against it.
            holder.cover.setTag(first.imagePath);
            cache.displayBitmap(holder.cover, first.thumbnailPath, first.imagePath, imageCallback);
        } else {
            // Empty albums clear both the tag and the image, so a recycled cell does not keep
            // another album's cover; a null tag also never equals a non-null params[0], so late
            // loads are dropped.
            holder.cover.setTag(null);
            holder.cover.setImageBitmap(null);
        }
        return convertView;
    }

    class BucketHolder {
        private ImageView cover;
        private TextView name;
        private TextView count;
    }
}
