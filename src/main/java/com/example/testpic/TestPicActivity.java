/*
 * Lists the device's image albums in a grid. Tapping an album opens ImageGridActivity with that
 * album's items and closes this screen. Albums are loaded through AlbumHelper before the grid is
 * built. After the user grants image-read permission, they are fetched again with a true flag and
 * the grid gets a new adapter.
 */
package com.example.testpic;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.calrolix.xuhangjiaxgh.R;

import java.io.Serializable;
import java.util.List;

public class TestPicActivity extends Activity{
    GridView gridView;
    List<ImageBucket> bucketList;
    AlbumHelper bucketLoader;
    ImageBucketAdapter gridAdapter;
    TextView cancelText;
    /**
     * Decoded in loadData and shared statically.
     */
    public static Bitmap addIcon;

    private void loadData(){
        bucketList = bucketLoader.getImageBuckets(false);
        addIcon = BitmapFactory.decodeResource(getResources(),R.drawable.icon_addpic_unfocused);
    }

    private void initViews(){
        gridView = (GridView)findViewById(R.id.gridview);
        gridAdapter = new ImageBucketAdapter(TestPicActivity.this,bucketList);
        gridView.setAdapter(gridAdapter);
        cancelText = (TextView)findViewById(R.id.tv_cancel);
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent(TestPicActivity.this,ImageGridActivity.class);
                // The list travels as Serializable, so it and its ImageItem elements must be
                // serializable for the intent to carry them.
                intent.putExtra("imagelist",(Serializable)bucketList.get(position).items);
                startActivity(intent);
                finish();
            }});
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_image_bucket);

        bucketLoader = AlbumHelper.getInstance();
        // init runs before loadData, which reads the albums through bucketLoader.
        bucketLoader.init(getApplicationContext());
        loadData();
        initViews();
        // The device's images can be read only with the user's consent (Android 6 and later).
        String permission = Build.VERSION.SDK_INT >= 33 ? "android.permission.READ_MEDIA_IMAGES"
                : "android.permission.READ_EXTERNAL_STORAGE";
        // From API 33 images need READ_MEDIA_IMAGES, and below that READ_EXTERNAL_STORAGE. Before
        // API 23 permissions are granted at install, so no request is made.
        if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{permission}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result is checked, since only one permission was requested. On denial,
        // the grid keeps the albums loaded before the request.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            bucketList = bucketLoader.getImageBuckets(true);
            gridAdapter = new ImageBucketAdapter(TestPicActivity.this, bucketList);
            gridView.setAdapter(gridAdapter);
        }
    }


}
