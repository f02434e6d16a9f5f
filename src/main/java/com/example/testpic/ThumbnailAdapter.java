/*
 * Shows the bitmaps decoded for the current selection in a grid, followed by an add tile.
 * loadThumbnails decodes, on a background thread, each path in BitmapLoader.paths from loadedCount
 * onward and saves each bitmap through PhotoPaths. It posts message 1 to the handler after each
 * image and once at the end, so the grid refreshes on the main thread. getCount and getView read
 * BitmapLoader.bitmaps directly, so the grid grows as decoding advances.
 */
package com.example.testpic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.calrolix.xuhangjiaxgh.R;

import java.io.IOException;

@SuppressLint("HandlerLeak")
public class ThumbnailAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private final Context context;
    private int initialPosition = -1;


    /**
     * A no-argument Handler binds to the looper of the thread that creates the adapter. The
     * adapter must therefore be built on the main thread for notifyDataSetChanged to run there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    ThumbnailAdapter.this.notifyDataSetChanged();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    public ThumbnailAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
    }


    public void reload() {
        loadThumbnails();

    }


    public void loadThumbnails() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Resumes where an earlier run stopped, since loadedCount survives across calls
                // until BitmapLoader.clear resets it.
                while (BitmapLoader.loadedCount != BitmapLoader.paths.size()) {
                    try {
                        String path = BitmapLoader.paths.get(BitmapLoader.loadedCount);
                        System.out.println(path);
                        Bitmap bitmap = BitmapLoader.loadBitmap(path);

                        // Adding the bitmap before loadedCount++ keeps bitmaps.size() equal to
                        // loadedCount after each step.
                        BitmapLoader.bitmaps.add(bitmap);
                        // The bitmap is saved under the bare file name, with no directory and no
                        // extension. For example, "/a/b/pic.jpg" becomes "pic", and "/a/b/pic" stays "pic".
                        PhotoPaths.saveBitmap(bitmap,path.substring(path.lastIndexOf("/")+1,path.lastIndexOf(".")>path.lastIndexOf("/")?path.lastIndexOf("."):path.length()));
                        BitmapLoader.loadedCount++;

                        Message message = new Message();
                        message.what = 1;
                        handler.sendMessage(message);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // An unreadable file is dropped, or the loop would retry it forever.
                        BitmapLoader.paths.remove(BitmapLoader.loadedCount);
                    }
                }
                // A last refresh, which also covers runs that decoded nothing or ended by dropping
                // a file.
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        }).start();
    }

   @Override
    public int getCount() {
        // One extra cell after the bitmaps for the add tile. With no bitmaps, the grid shows only
        // that tile.
        return BitmapLoader.bitmaps.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    /**
     * The cell's image view, kept in the view tag so recycled cells skip the lookup.
     */
    public class ThumbnailHolder {
        public ImageView thumbnail;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ThumbnailHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_published_grida, parent, false);
            holder = new ThumbnailHolder();
            holder.thumbnail = (ImageView) convertView.findViewById(R.id.item_grida_image);
            final ViewGroup.LayoutParams params = holder.thumbnail.getLayoutParams();
            // Sets each thumbnail to 250 by 250 pixels after the first layout pass. The listener
            // removes itself, so this runs once per new cell.
            convertView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    holder.thumbnail.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    params.width = 250;
                    params.height = 250;
                    holder.thumbnail.setLayoutParams(params);
                }
            });
            convertView.setTag(holder);
        } else {
            holder = (ThumbnailHolder) convertView.getTag();
        }


        // The last position is the add tile. It is hidden once one bitmap exists, matching the
        // one-image limit in ImageGridAdapter.
        // A recycled cell may be the hidden add tile.
        holder.thumbnail.setVisibility(View.VISIBLE);
        if (position == BitmapLoader.bitmaps.size()) {
            holder.thumbnail.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_addpic_unfocused));
            if (position == 1) {
                holder.thumbnail.setVisibility(View.GONE);
            }
        } else {
            holder.thumbnail.setImageBitmap(BitmapLoader.bitmaps.get(position));
        }

        return convertView;
    }
}
