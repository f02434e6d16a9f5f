/*
 * Shows an album grid backed by the activity's own pictures list. PictureManager fills the list
 * through the showPictures, clearPictures and refreshPictures callbacks. The BaseAdapter reads
 * only from that list, so every change to it is followed by notifyDataSetChanged. A tap hands the
 * list to ShowAct for a result, and result code 2 carries a new list that replaces the current
 * one.
 */
package com.calrolix.xuhangjiaxgh.view.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.calrolix.xuhangjiaxgh.BaseAct;
import com.calrolix.xuhangjiaxgh.R;
import com.calrolix.xuhangjiaxgh.config.AppConfig2;
import com.calrolix.xuhangjiaxgh.presenter.PictureManager;
import com.calrolix.xuhangjiaxgh.view.PictureCallback;
import com.calrolix.xuhangjiaxgh.view.view.ImageLoaderHelper;
import com.example.ZhongxingLib.entity.cloudsmarttrip.Picture;

import java.util.ArrayList;
import java.util.List;

/**
 * Album of pictures taken by the current device, opened from main-menu entry 9: thumbnails, or a
 * text when there are none. A tap opens the picture viewer (ShowAct); when a picture was deleted
 * there, its result code 2 brings back the remaining pictures.
 */
public class PicturesAct extends BaseAct implements PictureCallback, AdapterView.OnItemClickListener {

    private GridView gridView;
    private View emptyText;
    private PictureManager pictureManager;
    /**
     * The reference never changes; only its contents are replaced, which the anonymous adapter
     * depends on.
     */
    private final List<Picture> pictures = new ArrayList<>();

    /**
     * This is a field initialiser, so the adapter exists before initViews attaches it to the grid.
     */
    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return pictures.size();
        }

        @Override
        public Object getItem(int position) {
            return pictures.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled cells are reused, so the root of item_picture must be an ImageView.
            ImageView view = (ImageView) (convertView != null ? convertView
                    : getLayoutInflater().inflate(R.layout.item_picture, parent, false));
            // PicName is what the image loader is given to display.
            ImageLoaderHelper.getImageLoader(PicturesAct.this).displayImage(pictures.get(position).PicName, view);
            return view;
        }
    };

    @Override
    public void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentLayout(R.layout.act_pictures);
    }

    @Override
    public void initViews() {
        initTitleBar();
        setTitleText(getString(R.string.home_pictures));
        gridView = (GridView) findViewById(R.id.gv_pictures);
        emptyText = findViewById(R.id.tv_no_pictures);
        gridView.setAdapter(adapter);
        pictureManager = new PictureManager(this, this);
        // The device id is read when loading starts, not kept in a field.
        pictureManager.loadPictures(AppConfig2.getMacId(this));
    }

    @Override
    public void initListeners() {
        gridView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, ShowAct.class);
        intent.putExtra("isNet", true);
        intent.putExtra("picture", pictures.get(position));
        // The whole list is sent as a new ArrayList, so ShowAct works on its own list and this
        // grid changes only through the result.
        intent.putExtra("pictures", new ArrayList<>(pictures));
        // Request code 0 is not checked when the result comes back.
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 2 with data replaces the grid; any other result, such as leaving with
        // back, leaves it as it was.
        if (resultCode == 2 && data != null) {
            showPictures((List<Picture>) data.getSerializableExtra("pictures"));
        }
    }

    @Override
    public void showPictures(List<Picture> pictures) {
        this.pictures.clear();
        this.pictures.addAll(pictures);
        adapter.notifyDataSetChanged();
        // The empty text follows the new list: it is shown when the list is empty and hidden
        // otherwise.
        emptyText.setVisibility(pictures.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void clearPictures() {
        pictures.clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void refreshPictures() {
        // The reload reads the device id again, so it uses whatever AppConfig2 holds now.
        pictureManager.loadPictures(AppConfig2.getMacId(this));
    }
}
