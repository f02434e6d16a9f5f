/*
 * Shows the ImageItem list from the extra "imagelist" in a grid through ImageGridAdapter, which is
 * given a main-thread Handler. Done stays disabled until the adapter reports a selection count
 * above zero. On Done, the values of adapter.selectedPaths are appended to the static
 * BitmapLoader.paths, and then the screen finishes. Cancel finishes without touching that list.
 */
package com.example.testpic;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.calrolix.xuhangjiaxgh.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The images of one album (extra "imagelist"). Done adds the selected paths to
 * BitmapLoader.paths, where the join screen picks them up when it comes back to front.
 */
public class ImageGridActivity extends Activity {
    List<ImageItem> imageItems;
    GridView gridView;
    ImageGridAdapter adapter;
    Button doneButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_grid);

        // A missing extra becomes an empty list, so the grid shows no cells.
        imageItems = (List<ImageItem>) getIntent().getSerializableExtra("imagelist");
        if (imageItems == null) {
            imageItems = new ArrayList<>();
        }

        gridView = (GridView) findViewById(R.id.gridview);
        doneButton = (Button) findViewById(R.id.btn_done);
        adapter = new ImageGridAdapter(this, imageItems, new Handler(Looper.getMainLooper()));
        gridView.setAdapter(adapter);

        // Nothing is selected yet, so Done starts disabled; the listener below enables it again.
        doneButton.setEnabled(false);
        adapter.setOnSelectChangeListener(new ImageGridAdapter.OnSelectChangeListener() {
            @Override
            public void onSelectCountChanged(int selectedCount) {
                doneButton.setEnabled(selectedCount > 0);
            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (String path : adapter.selectedPaths.values()) {
                    // The contains check keeps paths unique, so picking an image that is already
                    // chosen adds nothing.
                    if (!BitmapLoader.paths.contains(path)) {
                        BitmapLoader.paths.add(path);
                    }
                }
                finish();
            }
        });

        TextView cancelText = (TextView) findViewById(R.id.tv_cancel);
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
