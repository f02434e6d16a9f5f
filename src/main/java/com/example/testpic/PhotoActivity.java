/*
 * Builds one ImageView page for each bitmap in the static BitmapLoader.bitmaps and pages through
 * them with a ViewPager whose adapter reads the pages list directly. The start page from extra
 * "ID" is clamped into range. Exit and enter both just finish. Delete removes the same index from
 * pages, BitmapLoader.bitmaps and BitmapLoader.paths, so those lists are expected to stay
 * index-aligned. It then either finishes or tells the pager to refresh.
 */
package com.example.testpic;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.calrolix.xuhangjiaxgh.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages through the chosen photos (BitmapLoader.bitmaps), starting at extra "ID". Delete drops the
 * shown photo from the shared lists; the screen closes when none is left.
 */
public class PhotoActivity extends Activity {
    private ViewPager viewPager;
    private final List<ImageView> pages = new ArrayList<>();
    private PhotoPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_show_image);

        // Pages are built once; later changes to BitmapLoader.bitmaps are not seen until the
        // screen is created again.
        for (int i = 0; i < BitmapLoader.bitmaps.size(); i++) {
            ImageView page = new ImageView(this);
            page.setScaleType(ImageView.ScaleType.FIT_CENTER);
            page.setImageBitmap(BitmapLoader.bitmaps.get(i));
            pages.add(page);
        }
        // With no pages, the screen returns before the pager is set up, so viewPager and
        // pagerAdapter stay null.
        if (pages.isEmpty()) {
            finish();
            return;
        }

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        pagerAdapter = new PhotoPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        int position = getIntent().getIntExtra("ID", 0);
        // E.g. ID 7 with three pages shows page 2, and a negative ID shows page 0.
        viewPager.setCurrentItem(Math.max(0, Math.min(position, pages.size() - 1)));

        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };
        ((Button) findViewById(R.id.photo_bt_exit)).setOnClickListener(close);
        ((Button) findViewById(R.id.photo_bt_enter)).setOnClickListener(close);
        ((Button) findViewById(R.id.photo_bt_del)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteCurrent();
            }
        });
    }

    private void deleteCurrent() {
        int index = viewPager.getCurrentItem();
        if (index < 0 || index >= pages.size()) {
            return;
        }
        pages.remove(index);
        // Each shared list is checked on its own, so a list shorter than pages is left alone
        // rather than throwing; loadedCount drops only when a bitmap was removed.
        if (index < BitmapLoader.bitmaps.size()) {
            BitmapLoader.bitmaps.remove(index);
            BitmapLoader.loadedCount--;
        }
        if (index < BitmapLoader.paths.size()) {
            BitmapLoader.paths.remove(index);
        }
        if (pages.isEmpty()) {
            finish();
        } else {
            // Makes the pager call getItemPosition for each live page, so the removed one is
            // destroyed and the others move to their new index.
            pagerAdapter.notifyDataSetChanged();
        }
    }

    private class PhotoPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page views themselves serve as the pager's key objects.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView page = pages.get(position);
            // The kept view is added again each time it is instantiated; destroyItem removes it,
            // so it never has two parents.
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // The index is looked up in the current list, so after a delete the later pages shift
            // down by one and the removed page gets POSITION_NONE.
            int index = pages.indexOf(object);
            return index >= 0 ? index : POSITION_NONE;
        }
    }
}
