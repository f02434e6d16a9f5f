// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.MapViewLayoutParams: layout parameters of
// a view placed on a MapView, either at a map position (mapMode) or at a screen point
// (absoluteMode). The view's bottom centre sits on that spot, shifted by the offsets.
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.view.ViewGroup;

import com.baidu.mapapi.model.LatLng;

public final class MapViewLayoutParams extends ViewGroup.LayoutParams {

    public enum ELayoutMode {
        mapMode, absoluteMode
    }

    final ELayoutMode layoutMode;
    final LatLng position;
    final Point point;
    final int xOffset;
    final int yOffset;

    private MapViewLayoutParams(Builder b) {
        super(b.width, b.height);
        layoutMode = b.layoutMode;
        position = b.position;
        point = b.point;
        xOffset = b.xOffset;
        yOffset = b.yOffset;
    }

    public static final class Builder {
        private ELayoutMode layoutMode = ELayoutMode.absoluteMode;
        private LatLng position;
        /**
         * Defaults to the screen origin, so absoluteMode without a point still builds here,
         * whereas the Baidu SDK's build throws IllegalStateException when absoluteMode has no
         * point.
         */
        private Point point = new Point();
        private int xOffset;
        private int yOffset;
        private int width = WRAP_CONTENT;
        private int height = WRAP_CONTENT;

        public Builder layoutMode(ELayoutMode mode) {
            layoutMode = mode;
            return this;
        }

        public Builder position(LatLng position) {
            this.position = position;
            return this;
        }

        public Builder point(Point point) {
            this.point = point;
            return this;
        }

        public Builder xOffset(int xOffset) {
            this.xOffset = xOffset;
            return this;
        }

        public Builder yOffset(int yOffset) {
            this.yOffset = yOffset;
            return this;
        }

        public Builder width(int width) {
            this.width = width;
            return this;
        }

        public Builder height(int height) {
            this.height = height;
            return this;
        }

        public MapViewLayoutParams build() {
            if (layoutMode == ELayoutMode.mapMode && position == null) {
                throw new IllegalStateException("mapMode needs a position");
            }
            return new MapViewLayoutParams(this);
        }
    }
}
