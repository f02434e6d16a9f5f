/*
 * Lists the current device's videos and opens one in an outside player when it is tapped.
 * initViews sets up an empty adapter, then asks VideoManager to load videos for the device id from
 * AppConfig2. VideoManager reports back through showVideos, which fills the adapter. Clicks reach
 * playVideo by list position, so the item played is the one the adapter holds at that position.
 */
package com.calrolix.xuhangjiaxgh.view.act;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calrolix.xuhangjiaxgh.BaseAct;
import com.calrolix.xuhangjiaxgh.R;
import com.calrolix.xuhangjiaxgh.config.AppConfig2;
import com.calrolix.xuhangjiaxgh.presenter.VideoManager;
import com.calrolix.xuhangjiaxgh.view.VideoCallback;
import com.calrolix.xuhangjiaxgh.view.adapter.VideoAdapter;
import com.example.ZhongxingLib.entity.cloudsmarttrip.Video;

import java.util.List;

/**
 * Videos recorded by the current device, opened from main-menu entry 10, newest first. A tap
 * hands the video's address to the device's player.
 */
public class VideosAct extends BaseAct implements VideoCallback, AdapterView.OnItemClickListener {

    private ListView listView;
    private VideoAdapter adapter;

    @Override
    public void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentLayout(R.layout.act_videos);
    }

    @Override
    public void initViews() {
        initTitleBar();
        setTitleText(getString(R.string.home_videos));
        listView = (ListView) findViewById(R.id.lv_videos);
        adapter = new VideoAdapter(this);
        listView.setAdapter(adapter);
        // The adapter already exists before loading starts, so showVideos always has somewhere to
        // put the result.
        new VideoManager(this, this).loadVideos(AppConfig2.getMacId(this));
    }

    @Override
    public void initListeners() {
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        playVideo(position);
    }

    @Override
    public void showVideos(List<Video> videos) {
        adapter.setVideos(videos);
    }

    @Override
    public void playVideo(int index) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(((Video) adapter.getItem(index)).VideoName), "video/*");
        startActivity(intent);
    }
}
