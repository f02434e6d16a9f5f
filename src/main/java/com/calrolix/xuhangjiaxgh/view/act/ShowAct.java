/*
 * Shows the pictures passed in the intent as a swipeable, pinch-zoomable pager, opening on the
 * entry whose Id matches the given picture. Page views are kept in a pool when the pager drops
 * them and reused when it asks for new ones. The delete button asks PictureManager to delete the
 * current picture, and this activity is handed to PictureManager as its PictureCallback.
 * refreshPictures removes the current entry from the local list, rebuilds the pages and returns
 * the updated list as the activity result. An empty list closes the screen.
 */
package com.calrolix.xuhangjiaxgh.view.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;

import com.calrolix.xuhangjiaxgh.R;
import com.calrolix.xuhangjiaxgh.presenter.PictureManager;
import com.calrolix.xuhangjiaxgh.view.PictureCallback;
import com.calrolix.xuhangjiaxgh.view.view.ImageLoaderHelper;
import com.calrolix.xuhangjiaxgh.view.view.PinchImageView;
import com.calrolix.xuhangjiaxgh.view.view.PinchImageViewPager;
import com.example.ZhongxingLib.entity.cloudsmarttrip.Picture;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ShowAct extends Activity implements PictureCallback {
    private PinchImageViewPager pager;
    DisplayImageOptions cachedImageOptions;
    DisplayImageOptions plainImageOptions;
    private PictureManager pictureManager;
    /**
     * Filled by destroyItem and drained by instantiateItem, so the number of PinchImageView
     * objects stays near the number of live pages.
     */
    private LinkedList<PinchImageView> recycledViews;
    RelativeLayout container;
    private boolean isNetwork = false;
    private Picture currentPicture = new Picture();
    private List<Picture> pictures = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.act_show_image);

        // The intent must carry the "isNet" and "pictures" extras and the "picture" serializable
        // extra.
        isNetwork = this.getIntent().getExtras().getBoolean("isNet");
        currentPicture = (Picture) this.getIntent().getSerializableExtra("picture");
        pictures = (List<Picture>) this.getIntent().getExtras().getSerializable("pictures");

        recycledViews = new LinkedList<PinchImageView>();
        // Two option sets: newly made pages load with reset and memory caching, and the page that
        // becomes primary is loaded again with the plain defaults.
        cachedImageOptions = new DisplayImageOptions.Builder().resetViewBeforeLoading(true).cacheInMemory(true).build();
        plainImageOptions = new DisplayImageOptions.Builder().build();

        pager = (PinchImageViewPager) findViewById(R.id.pager);
        container = (RelativeLayout) findViewById(R.id.photo_relativeLayout);
        container.setBackgroundColor(0x70000000);
        pager.setAdapter(pagerAdapter);
        // Looks for the entry with the same Id as the opening picture. If none matches, the pager
        // stays on page 0.
        for (int i = 0; i < pictures.size(); i++) {
            if (pictures.get(i).Id.equals(currentPicture.Id)) {
                pager.setCurrentItem(i);
                break;
            }
        }

        pictureManager = new PictureManager(this, this);
        findViewById(R.id.photo_bt_del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no pictures left there is nothing to delete, so the screen closes.
                if (pictures.size() == 0) {
                    finish();
                } else if (pictures.size() >= pager.getCurrentItem()) {
                    pictureManager.deletePicture(pictures.get(pager.getCurrentItem()).Id);
                }
            }
        });

        findViewById(R.id.photo_bt_enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return pictures.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            PinchImageView v = (PinchImageView) object;
            container.removeView(v);
            recycledViews.add(v);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PinchImageView v;
            // Reuses the oldest pooled view and resets it before loading the new image. A new view
            // is made only when the pool is empty.
            if (recycledViews.size() > 0) {
                v = recycledViews.remove();
                v.reset();
            } else {
                v = new PinchImageView(ShowAct.this);
            }

            ImageLoaderHelper.getImageLoader(getApplicationContext()).displayImage(pictures.get(position).PicName, v, cachedImageOptions);
            container.addView(v);
            return v;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            PinchImageView v = (PinchImageView) object;
            // The pager can still call this after the last picture is removed, so an empty list
            // closes the screen.
            if (pictures.size() == 0) {
                finish();
            } else {
                ImageLoaderHelper.getImageLoader(getApplicationContext()).displayImage(pictures.get(position).PicName, v, plainImageOptions);
                // Tells the pager which view is the main one for the current page.
                pager.setMainPinchImageView(v);
            }


        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every page rebuild after notifyDataSetChanged, so the pages
            // after a removed entry shift down one place.
            return POSITION_NONE;
        }
    };


    @Override
    protected void onDestroy() {

        super.onDestroy();

    }


    @Override
    public void showPictures(List<Picture> pictures) {

    }

    @Override
    public void refreshPictures() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The current index is read for the removal before the adapter refresh, so the
                // page on screen is the one that is dropped.
                pager.removeAllViews();
                pictures.remove(pager.getCurrentItem());
                pagerAdapter.notifyDataSetChanged();
            }
        });
        Intent intent = this.getIntent();
        // The list is returned under "pictures" with result code 2, so the caller can update its
        // own copy.
        intent.putExtra("pictures", (Serializable) pictures);
        setResult(2, intent);
    }

    @Override
    public void clearPictures() {

    }
}
