/*
 * Plays back a recorded track on a map. Once the map has loaded, the screen either turns the date
 * and time extras into a start and end timestamp and asks the presenter for the track, or shows
 * the right button, asks the presenter for a time selection and drops a my-location marker. The
 * presenter answers through the MapCallback methods. showMarkers posts message 1 to
 * messageHandler, which sizes the progress bar, adds the car markers and starts playing;
 * showStopMarkers draws the stop group; syncProgress keeps the progress bar in step with the map.
 * messageHandler also hides the control panel 3 seconds after it is shown (message 2) and shows it
 * again (message 3), and touches on the controls put off the hiding.
 */
package com.calrolix.xuhangjiaxgh.view.act;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.calrolix.ffb.basemapdesn.entity.MarkerDataEntity;
import com.calrolix.ffb.desnutilslib.log.LogUtils;
import com.calrolix.xuhangjiaxgh.BaseAct;
import com.calrolix.xuhangjiaxgh.R;
import com.calrolix.xuhangjiaxgh.presenter.PlaybackPresenter;
import com.calrolix.xuhangjiaxgh.util.DateUtils2;
import com.calrolix.xuhangjiaxgh.view.MapCallback;
import com.example.BaiduMap.BaseBaiduMaps;
import com.example.BaiduMap.BaiduMapController;
import com.example.BaiduMap.callback.MarkerCallback;

import java.util.List;
import java.util.TreeMap;

/**
 * 播放历史轨迹和停留轨迹的界面
 */
public class PlayBackAct extends BaseAct implements View.OnClickListener, MapCallback, MarkerCallback {

    private MapView mapView;
    private CheckBox playCheckBox;
    private CheckBox pauseCheckBox;
    private LinearLayout controlPanel;
    private SeekBar progressSeekBar;
    private SeekBar speedSeekBar;
    private TextView slowDownView;
    private TextView speedUpView;
    private TextView progressHint;
    private BaiduMapController mapHelper;
    /**
     * Last value reported by the progress bar. 0 means the start of the track, which both the hint
     * text and the hint click test.
     */
    private int currentProgress = 0;
    /**
     * Point count from the last showMarkers call, used as the denominator of the percentage hint.
     * While it is 0 no percentage is written.
     */
    private int totalCount = 0;
    private View playbackControls;
    private RelativeLayout rootLayout;
    private int mapHeight;
    private int controlHeight;
    private boolean firstLayout = true;
    private PlaybackPresenter playbackPresenter;

    ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // Heights are captured only on the first call; firstLayout then stays false, so later
            // layout passes never overwrite them.
            if (firstLayout) {
                firstLayout = false;
                mapHeight = rootLayout.getHeight();
                controlHeight = getTitleBar().getHeight();
            }
        }
    };
    /**
     * These hold the last non-empty result of showStopMarkers. The maps are sorted by their string
     * keys.
     */
    TreeMap<String, MarkerDataEntity> trackMarkers = new TreeMap<>();
    TreeMap<String, MarkerDataEntity> stopMarkers = new TreeMap<>();
    TreeMap<String, MarkerDataEntity> alarmMarkers = new TreeMap<>();

    @Override
    public void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentLayout(R.layout.frag_playback);

    }

    @Override
    public void initViews() {
        setTitleText(getString(R.string.home_lishiguiji));
        final Button rightButton = getRightButton();
        // The button starts hidden and becomes visible only in the branch below that has no date
        // extra.
        rightButton.setVisibility(View.GONE);
        rightButton.setText(getString(R.string.guiji_qingxuanzeshijian));
        playbackPresenter = new PlaybackPresenter(this, this);
        //实例化实例
        mapView = (MapView) findViewById(R.id.mv_playback);
        playCheckBox = (CheckBox) findViewById(R.id.btn_play);//开始暂停按钮
        pauseCheckBox = (CheckBox) findViewById(R.id.cb_p);//停留点marker的显示开关
        controlPanel = (LinearLayout) findViewById(R.id.rl_play);//控制面板
        progressSeekBar = (SeekBar) findViewById(R.id.seekBar_play);//播放进度调控seekbar
        speedSeekBar = (SeekBar) findViewById(R.id.sb_speed);//播放速度控制seekbar
        slowDownView = (TextView) findViewById(R.id.tv_sub);//减速按钮
        speedUpView = (TextView) findViewById(R.id.tv_add);//加速按钮
        progressHint = (TextView) findViewById(R.id.imageButton);//进度提示
        playbackControls = findViewById(R.id.rr_playback_ctrl);//播放控制面板
        //初始化地图
        mapHelper = new BaiduMapController();
        mapHelper.init(this);
        mapHelper.attachMap(mapView, 15.0F, false);
        mapHelper.setMode(0);
        mapHelper.setZoomControlsEnabled(false);
        final Intent intent = getIntent();
        final String date = intent.getStringExtra("date");
        final String time = intent.getStringExtra("time");
        // Both the track query and the location request wait until the map reports that it has
        // loaded.
        mapHelper.setOnMapLoadedListener(new BaseBaiduMaps.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                if (!TextUtils.isEmpty(date)) {//如果时间有值，则根据时间筛选数据
                    rightButton.setVisibility(View.GONE);
                    // When date is set, time must be non-null and contain a hyphen. For example,
                    // time "08:00 - 09:30" gives time1 = date + " 08:00" and time2 = date + "
                    // 09:30", which are parsed into the start and end values passed to queryTrack.
                    String time1 = date + " " + time.split("-")[0].trim();
                    String time2 = date + " " + time.split("-")[1].trim();
                    long sT = DateUtils2.parseTime(time1);
                    long eT = DateUtils2.parseTime(time2);
                    LogUtils.d("devlog", "sT-" + sT);
                    LogUtils.d("devlog", "eT-" + eT);
                    playbackPresenter.queryTrack(sT, eT);//组装时间，提交
                } else {//没有时间则显示选择时间按钮
                    rightButton.setVisibility(View.VISIBLE);
                    playbackPresenter.selectTime();
                    //定位并添加我的位置marker
                    mapHelper.requestLocation(new BaseBaiduMaps.OnLocationListener() {
                        @Override
                        public void onLocation(BDLocation location) {
                            //创建mark的实体类
                            MarkerDataEntity md = new MarkerDataEntity();
                            md.setLat(location.getLatitude());
                            md.setLng(location.getLongitude());
                            md.setUser_name(PlayBackAct.this.getString(R.string.str_my_loc));
                            md.setMore(false);
                            md.setMyLoc(true);
                            Marker addMarker = mapHelper.addMarker(md, true, R.drawable.ic_myloc);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("markerDataEntity", md);
                            // The entity is stored on the marker under the key "markerDataEntity"
                            // so it can be read back from the Marker later.
                            addMarker.setExtraInfo(bundle);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void initListeners() {
        // Both checkboxes share one listener, which tells them apart by view id.
        playCheckBox.setOnCheckedChangeListener(checkChangeListener);
        pauseCheckBox.setOnCheckedChangeListener(checkChangeListener);
        progressSeekBar.setOnSeekBarChangeListener(seekBarListener);
        speedSeekBar.setOnSeekBarChangeListener(seekBarListener);
        speedUpView.setOnClickListener(this);
        slowDownView.setOnClickListener(this);
        progressHint.setOnClickListener(this);
        // These controls all use touchListener so that touching any of them keeps the control
        // panel from auto-hiding.
        slowDownView.setOnTouchListener(touchListener);
        speedUpView.setOnTouchListener(touchListener);
        speedSeekBar.setOnTouchListener(touchListener);
        progressSeekBar.setOnTouchListener(touchListener);
        playCheckBox.setOnTouchListener(touchListener);
    }

    /****************************
     * 监听事件
     * ***************************/
    //播放暂停开关的监听
    private CompoundButton.OnCheckedChangeListener checkChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (buttonView.getId()) {
                case R.id.btn_play:
                    // CompoundButton calls this listener only when the checked state actually
                    // changes, so setChecked(true) on a box that is already checked does not call
                    // setPlaying again.
                    mapHelper.setPlaying(playCheckBox.isChecked());
                    break;
                case R.id.cb_p:
                    // This shows or hides the markers grouped under im_stop. showStopMarkers fills
                    // that group from its first map.
                    mapHelper.setMarkersVisible(R.drawable.im_stop, pauseCheckBox.isChecked());
                    break;

            }
        }
    };
    //seekbar的监听
    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (seekBar == speedSeekBar) {
                // The speed bar's progress is passed through unchanged as the playback speed.
                mapHelper.setSpeed(progress);//修改播放速度
            } else {
                currentProgress = progress;
                if (totalCount != 0) {
                    // Example: progress 25 of totalCount 200 gives 12.5, which the int cast
                    // truncates to "12%".
                    float pro = (((float) progress) / ((float) totalCount)) * 100;
                    progressHint.setText(((int) pro) + "%");
                }
                // At position 0 the play text replaces the "0%" that was just written.
                if (currentProgress == 0) {
                    progressHint.setText(R.string.str_play);
                }
                // This also runs when syncProgress calls setProgress, because SeekBar reports
                // programmatic changes too (with fromUser false). The second argument is true
                // while playback is paused.
                mapHelper.seekTo(progress, !playCheckBox.isChecked());
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };
    //主线程消息处理：显示轨迹数据，显示与隐藏控制面板
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Runs on the main thread with the list sent by showMarkers. The bar's max equals
                // the point count, so the last point shows as 100%.
                case 1:
                    playbackControls.setVisibility(View.VISIBLE);
                    mapHelper.setMode(0);
                    List<MarkerDataEntity> mdEntities = (List<MarkerDataEntity>) msg.obj;
                    progressSeekBar.setMax(mdEntities.size());
                    mapHelper.addMarkers(mdEntities, R.drawable.car, PlayBackAct.this);
                    // Message 3 shows the panel and schedules its hiding, and checking the play
                    // box then starts playback through checkChangeListener.
                    sendEmptyMessage(3);
                    playCheckBox.setChecked(true);
                    break;
                case 2:
                    // Any other pending hide messages are dropped, so several queued by repeated
                    // touches hide the panel only once.
                    removeMessages(2);
                    controlPanel.setVisibility(View.GONE);
                    progressHint.setVisibility(View.VISIBLE);
                    progressHint.setAnimation(AnimationUtils.makeInAnimation(PlayBackAct.this, true));
                    break;
                case 3:
                    // After showing the panel, a hide is scheduled for 3000 ms later. A touch-down
                    // inside that window cancels it.
                    removeMessages(3);
                    controlPanel.setVisibility(View.VISIBLE);
                    controlPanel.setAnimation(AnimationUtils.makeInAnimation(PlayBackAct.this, false));
                    progressHint.setVisibility(View.GONE);
                    messageHandler.sendEmptyMessageDelayed(2, 3000);
                    break;
            }
        }
    };
    //controlPanel的touch事件
    View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // ACTION_DOWN cancels the pending hide while a finger is on a control, UP and CANCEL
            // reschedule it, and MOVE leaves it unchanged.
            switch (event.getAction()) {
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    messageHandler.sendEmptyMessageDelayed(2, 3000);
                    break;
                case MotionEvent.ACTION_DOWN:
                    messageHandler.removeMessages(2);
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
                default:
                    messageHandler.sendEmptyMessageDelayed(2, 3000);
            }
            // Returning false leaves the event to the view itself, so seeking, clicking and
            // toggling still work.
            return false;
        }
    };


    @Override
    public void onClick(View v) {
        if (v == speedUpView) {
            int progress = speedSeekBar.getProgress();
            // Speed moves up by one step from values at or below 10, and any value above 10 is set
            // to 10. For example, 9 becomes 10 and 12 becomes 10. setProgress also clamps the
            // value to the bar's max.
            if (progress <= 10) {
                progress = progress + 1;
            } else {
                progress = 10;
            }
            speedSeekBar.setProgress(progress);
        } else if (v == slowDownView) {
            int progress = speedSeekBar.getProgress();
            LogUtils.i("devlog","progress--!!!````"+progress);
            // Speed moves down by one step and never goes below 0. For example, 3 becomes 2 and 0
            // stays 0.
            if (progress > 0) {
                progress = progress - 1;
            } else {
                progress = 0;
            }
            speedSeekBar.setProgress(progress);
        } else if (progressHint == v) {
            // Tapping the hint shows the panel at once (a delay of 0) if it is hidden. If playback
            // is still at the start, it also begins playing.
            if (controlPanel.getVisibility() == View.GONE) {
                messageHandler.sendEmptyMessageDelayed(3, 0);
            }
            if (currentProgress == 0) {
                playCheckBox.setChecked(true);
            }
        }
    }

    //清除makers
    @Override
    public void clearMarkers() {
        // Posted to the UI thread, so the presenter may call it from any thread. The stop-marker
        // switch is hidden until showStopMarkers shows it again.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                playbackControls.setVisibility(View.GONE);
                pauseCheckBox.setVisibility(View.GONE);
                mapHelper.clearMap();
            }
        });
    }

    //同步播放进度
    @Override
    public void syncProgress(int progress, boolean isProgramatically) {
        // If the reported position equals the bar's current one, playback has not advanced, so it
        // is stopped. For example, with the bar at 40 a sync of 40 unchecks play. Otherwise the
        // bar moves, and a programmatic sync also stops playback first.
        if (progress == progressSeekBar.getProgress()) {//进度未变化时
            playCheckBox.setChecked(false);//停止播放
        } else {
            if (isProgramatically) {
                playCheckBox.setChecked(false);//停止播放
            }
            progressSeekBar.setProgress(progress);//设置播放进度条进度
        }
    }

    //显示makers
    @Override
    public void showMarkers(List<MarkerDataEntity> mdEntities) {
        // totalCount is set on the caller's thread before the message is posted, so it is ready
        // when the percentage is computed. The Handler was created with the activity on the main
        // thread, so the list is handled there.
        totalCount = mdEntities.size();
        //发送消息到主线程
        Message message = new Message();
        message.obj = mdEntities;
        message.what = 1;
        messageHandler.sendMessage(message);
    }

    @Override
    public void showStopMarkers(final TreeMap... markerMaps) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // At least three maps are required: track, stop and alarm, in that order. The raw
                // maps are copied into typed locals that shadow the fields, which is why the
                // fields are written through PlayBackAct.this.
                TreeMap<Integer, TreeMap<String, MarkerDataEntity>> mdEntityMaps = new TreeMap<>();
                TreeMap<String, MarkerDataEntity> trackMarkers = new TreeMap();
                TreeMap<String, MarkerDataEntity> stopMarkers = new TreeMap<>();
                TreeMap<String, MarkerDataEntity> alarmMarkers = new TreeMap<>();
                trackMarkers.putAll(markerMaps[0]);
                stopMarkers.putAll(markerMaps[1]);
                alarmMarkers.putAll(markerMaps[2]);
                // If both the stop and track maps are empty, nothing changes and the previous
                // contents of the fields stay.
                if (stopMarkers.size() != 0 || trackMarkers.size() != 0) {
                    if (trackMarkers.size() != 0) {
                        // The switch is shown and checked only when there are track markers to
                        // toggle.
                        pauseCheckBox.setChecked(true);
                        pauseCheckBox.setVisibility(View.VISIBLE);
                    }
                    PlayBackAct.this.trackMarkers.clear();
                    PlayBackAct.this.stopMarkers.clear();
                    PlayBackAct.this.alarmMarkers.clear();
                    PlayBackAct.this.trackMarkers.putAll(trackMarkers);
                    PlayBackAct.this.stopMarkers.putAll(stopMarkers);
                    PlayBackAct.this.alarmMarkers.putAll(alarmMarkers);
                    // Only the first map is drawn, keyed by the im_stop drawable, which is the
                    // group that the cb_p switch toggles.
                    mdEntityMaps.put(R.drawable.im_stop, trackMarkers);
                    mapHelper.addMarkerTree(mdEntityMaps, 0, false);
                }
            }
        });
    }

    @Override
    public void onRightButtonClick(int id) {
        // The right button reopens time selection through the presenter.
        playbackPresenter.selectTime();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The map is destroyed, paused and resumed together with the activity, each after the
        // super call.
        mapHelper.destroyMap();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapHelper.pauseMap();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapHelper.resumeMap();
    }
}
