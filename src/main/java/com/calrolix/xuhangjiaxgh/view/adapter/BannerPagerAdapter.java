/*
 * Supplies pager pages by reusing the same few views, moving a view from page to page instead of
 * creating new ones. instantiateItem detaches a view from wherever it sits before adding it, and
 * records in placedAt the page it now serves. destroyItem removes the view only if that record
 * still names the page being destroyed.
 */
package com.calrolix.xuhangjiaxgh.view.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Endless pager over a fixed list of views: page p shows views.get(p % size), so callers may
 * start in the middle (RouteManagerAct starts at 200) and keep advancing (the main-menu banner
 * moves on every 3 s). A single view gives a single page. With two views the pages on either
 * side of the current one need the same view, so one of them is blank until it becomes current.
 */
public class BannerPagerAdapter extends PagerAdapter {

    /**
     * Integer.MAX_VALUE pages make the loop practically endless, while p % size keeps every index
     * inside the list.
     */
    private static final int LOOP_COUNT = Integer.MAX_VALUE;

    private List<View> views;
    /**
     * The page each view was last placed at, so a late destroyItem for an older page does not
     * remove a view that has moved on to a newer one.
     */
    private Map<View, Integer> placedAt = new HashMap<View, Integer>();

    public BannerPagerAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        if (views == null || views.isEmpty()) {
            return 0;
        }
        return views.size() == 1 ? 1 : LOOP_COUNT;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position % views.size());
        // A view may still be attached for its previous page, and addView refuses a view that
        // already has a parent, so it is detached first.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        placedAt.put(view, position);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        Integer current = placedAt.get(view);
        // Example with two views: pages 5 and 7 both map to view 1. After page 7 is built,
        // placedAt holds 7, so a later destroy of page 5 leaves the view in place.
        if (current != null && current == position) {
            container.removeView(view);
            placedAt.remove(view);
        }
    }
}
