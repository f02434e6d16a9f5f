/*
 * A full-screen viewer that pages through a list of images, given either as network URLs or as
 * local file paths, and opens at the image the caller chose. It reads its inputs from the intent
 * extras and builds one DragImageView per path up front. ImageLoader starts filling each view, and
 * the finished list goes to a ViewPager adapter. The window is marked secure, which keeps its
 * contents out of screenshots. Exit and done both just finish the activity.
 */
package com.example.testpic;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.calrolix.xuhangjiaxgh.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ShowAct extends Activity {

    private ViewPager viewPager = null;
    private List<View> pageViews = null;
    List<View> pageViewList = new ArrayList<>();
    DragImageView dragImageView;
    private String currentPath;
    private String imageId;
    List<String> imagePaths;
    RelativeLayout photoLayout;
    private boolean isNetwork = false;
    private int initialOffset;
    private ViewTreeObserver treeObserver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.act_show_image);//设置布局界面
        // The launching intent must carry extras: isNet says how paths are given, index is the
        // path to open at, id goes to imageId, and imgList is the full path list.
        isNetwork = getIntent().getExtras().getBoolean("isNet");
        currentPath = getIntent().getExtras().getString("index");
        imageId = getIntent().getExtras().getString("id");
        imagePaths = (List) getIntent().getExtras().getSerializable("imgList");

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        photoLayout = (RelativeLayout) findViewById(R.id.photo_relativeLayout);
        // ARGB value: alpha 0x70 out of 0xFF over black, so black at roughly 44% opacity.
        photoLayout.setBackgroundColor(0x70000000);

/** 设置当前显示的哪张图片 **/
        loadImages(isNetwork);//isNetwork判断是否网络
        // Pages are built before the adapter is set, because getCount reads pageViews.
        viewPager.setAdapter(new ImagePagerAdapter());
        // indexOf gives -1 for a path that is not in the list, and ViewPager clamps that to the
        // first page.
        viewPager.setCurrentItem(imagePaths.indexOf(currentPath));



        Button exitButton = (Button) findViewById(R.id.photo_bt_exit);
        exitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ShowAct.this.finish();
            }

        });
        Button deleteButton = (Button) findViewById(R.id.photo_bt_del);
        deleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        Button doneButton = (Button) findViewById(R.id.photo_bt_enter);
        doneButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ShowAct.this.finish();

            }

        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Builds every page eagerly, one view per path in list order, so page i shows
     * imagePaths.get(i). ImageLoader fills each view asynchronously.
     */
    private void loadImages(final boolean isNetwrok) {

        pageViews = new ArrayList<View>();


        for (int i = 0; i <imagePaths.size(); i++) {
            dragImageView = new DragImageView(this);
            dragImageView.setmActivity(this);
            // A final copy, so each layout listener writes to its own page and not to the
            // dragImageView field, which later iterations overwrite.
            final DragImageView page = dragImageView;

            treeObserver = dragImageView.getViewTreeObserver();
            treeObserver
                    .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                        @Override
                        public void onGlobalLayout() {
                            // frame.top of the visible display frame is the status bar height. It
                            // is written to the page whose layout fired.
                            if (ShowAct.this.initialOffset == 0) {
                                Rect frame = new Rect();
                                ShowAct.this.getWindow().getDecorView()
                                        .getWindowVisibleDisplayFrame(frame);
                                page.statusBarHeight = frame.top;
                            }
                        }
                    });

            if(isNetwrok){
                ImageLoader.getInstance().displayImage(imagePaths.get(i),dragImageView);
            }
            else{
                ImageLoader.getInstance().displayImage("file://"+imagePaths.get(i),dragImageView);
            }

            pageViews.add(dragImageView);
        }
    }

    /**
     * 每个页面所需的view的适配器，根据list的长度来遍历加载adapter
     *
     */
    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return (view == object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // position % size maps any position into the list. For positions below getCount it is
            // just the position.
            container.removeView(pageViews.get(position%pageViews.size()));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            try {
                // A view can have only one parent, so a page still attached elsewhere is detached
                // before it is added.
                if(pageViews.get(position%pageViews.size()).getParent() == null){
                    container.addView(pageViews.get(position%pageViews.size()),0);
                }
                else{
                    ((ViewGroup)pageViews.get(position%pageViews.size()).getParent()).removeView(pageViews.get(position%pageViews.size()));
                    container.addView(pageViews.get(position%pageViews.size()),0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The page view itself serves as the key object, which isViewFromObject compares by
            // identity.
            return pageViews.get(position%pageViews.size());
        }

    }



}
