/*
 * Backs a grid of images in which the user may mark at most one picture, counting the paths
 * BitmapLoader already holds. Each cell tags its ImageView with the image path and asks
 * BitmapCache for the bitmap. The callback shows a bitmap only while the tag still matches, so a
 * recycled cell never shows another row's image. Selection lives in three places that change
 * together: the item's isSelected flag, selectedCount and selectedPaths. Each change is reported
 * to the optional listener.
 */
package com.example.testpic;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrolix.xuhangjiaxgh.R;
import com.calrolix.ffb.desnutilslib.log.LogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageGridAdapter extends BaseAdapter {
    final String logTag = getClass().getSimpleName();
    private OnSelectChangeListener listener = null;
    List<ImageItem> imageItems;
    private Handler handler;
    Activity activity;
    BitmapCache cache;
    /**
     * Selected image paths, each mapped to itself and used as a set.
     */
    Map<String, String> selectedPaths = new HashMap<>();
    private int selectedCount = 0;

    BitmapCache.ImageCallback imageCallback = new BitmapCache.ImageCallback() {

        @Override
        public void imageLoad(ImageView imageView, Bitmap bitmap, Object... params) {
            if (imageView != null && bitmap != null) {
                //params[0] 为图片路径，需与 ImageView 的 tag 一致
                String url = (String) params[0];
                // getView re-tags a recycled cell before an earlier load finishes. A mismatch
                // means the bitmap belongs to a previous position, so it is dropped.
                if (url != null && url.equals(imageView.getTag())) {
                    imageView.setImageBitmap(bitmap);
                } else {
                    LogUtils.d(logTag, "callback, bmp not match");
                }
            } else {
                LogUtils.d(logTag, "callback, bmp null");
            }
        }
    };

    public ImageGridAdapter(Activity activity, List<ImageItem> list, Handler handler) {
        this.activity = activity;
        imageItems = list;
        cache = new BitmapCache();
        this.handler = handler;
    }

    public void setOnSelectChangeListener(OnSelectChangeListener listener) {
        this.listener = listener;
    }

    public int getCount() {
        if (imageItems != null) {
            return imageItems.size();
        } else {
            return 0;
        }
    }

    public Object getItem(int i) {
        return null;
    }

    public long getItemId(int i) {
        return i;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        GridItemHolder holder;
        if (convertView == null) {
            holder = new GridItemHolder();
            convertView = View.inflate(activity, R.layout.item_image_grid, null);
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.selectedIcon = (ImageView) convertView.findViewById(R.id.isselected);
            holder.title = (TextView) convertView.findViewById(R.id.item_image_grid_text);
            convertView.setTag(holder);
        } else {
            holder = (GridItemHolder) convertView.getTag();
        }

        final ImageItem item = imageItems.get(position);

        // The tag must be set before displayBitmap runs, because the callback compares against it.
        holder.image.setTag(item.imagePath);
        cache.displayBitmap(holder.image,
                item.thumbnailPath,
                item.imagePath, imageCallback);
              /*  Here "item.thumbnailPath" is the second parameter, and "item.imagePath" is the third parameter*/

        if (item.isSelected) {
            // Both branches restyle the cell on every bind, because a recycled cell still carries
            // the marks of the item it showed before.
            holder.selectedIcon.setImageResource(R.drawable.icon_data_select);
            holder.title.setBackgroundResource(R.drawable.bgd_relatly_line);
        } else {
            holder.selectedIcon.setImageResource(-1);
            holder.title.setBackgroundColor(Color.TRANSPARENT);
        }

        // The click listener needs a final reference to this cell's holder.
        final GridItemHolder holderRef = holder;

        holder.image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final String imagePath = imageItems.get(position).imagePath;
                // The limit is one image in total. When nothing is held in BitmapLoader.paths and
                // nothing is selected here, the sum is 0 and a tap toggles the item. With one path
                // already held, the sum is 1 and only the branch below can run.
                if (BitmapLoader.paths.size() + selectedCount < 1) {//判断勾选数量
                    item.isSelected = !item.isSelected;//设置勾选的颜色
                    if (item.isSelected) {
                        holderRef.selectedIcon.setImageResource(R.drawable.icon_data_select);
                        holderRef.title.setBackgroundResource(R.drawable.bgd_relatly_line);
                        selectedCount++;
                        if (listener != null) {
                            listener.onSelectCountChanged(selectedCount);
                        }
                        selectedPaths.put(imagePath, imagePath);
                    } else if (!item.isSelected) {
                        holderRef.selectedIcon.setImageResource(-1);
                        holderRef.title.setBackgroundColor(Color.TRANSPARENT);
                        selectedCount--;
                        if (listener != null) {
                            listener.onSelectCountChanged(selectedCount);
                        }
                        selectedPaths.remove(imagePath);
                    }
                } else if (BitmapLoader.paths.size() + selectedCount >= 1 && item.isSelected) {
                    item.isSelected = !item.isSelected;
                    holderRef.selectedIcon.setImageResource(-1);
                    holderRef.title.setBackgroundColor(Color.TRANSPARENT);
                    selectedCount--;
                    if (listener != null) {
                        listener.onSelectCountChanged(selectedCount);
                    }
                    selectedPaths.remove(imagePath);
                }
            }
        });

        return convertView;
    }

    /**
     * The views of one cell, looked up once and kept in the cell's tag.
     */
    class GridItemHolder {
        private ImageView image;
        private ImageView selectedIcon;
        private TextView title;
    }

    /**
     * Receives the number of items selected in this adapter after each toggle.
     */
    public interface OnSelectChangeListener {
        void onSelectCountChanged(int selectedCount);
    }

}
