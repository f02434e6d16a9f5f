/*
 * Shows chat messages, text and voice, in a list sorted by timestamp, and plays voice messages on
 * tap. When a voice row is bound, ensureRecordFile looks for the audio under the external files
 * rec directory. If the file exists but has no duration, it reads the duration. Otherwise it
 * downloads the file, and the download callback reads the duration, saves it through the DAO and
 * updates the bound TextView on the main thread. One MediaPlayer serves all rows; playingRecord
 * and playingView remember the current clip for stopPlaying and refreshPlayingState. After
 * release() nothing can play.
 */
package com.example.Command.view.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calrolix.dynamicload.entity.UserInfo;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.net.NetCallback;
import com.calrolix.timepicker.util.DateUtils;
import com.example.Command.R;
import com.example.Command.db.dao.MultimediaRecordDao;
import com.example.Command.entity.MultimediaRecord;
import com.example.Command.c.a.FileDownloader;
import com.example.Command.util.VersionProvider;
import com.galdeno.dao.manager.DbManager;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * 消息适配器
 */
public class MessageAdapter extends BaseAdapter {
    private static final String TAG = MessageAdapter.class.getSimpleName();

    private Context context;
    private List<MultimediaRecord> records;
    private LayoutInflater inflater;
    private MultimediaRecordDao recordDao;
    private AnimationDrawable playingAnimation;
    /**
     * One player for the whole list, so starting a clip always stops the previous one.
     */
    private MediaPlayer mediaPlayer = new MediaPlayer();

    public MessageAdapter(Context context) {
        this.context = context;
        this.records = new ArrayList<MultimediaRecord>();
        this.inflater = LayoutInflater.from(context);
        UserInfo userInfo = VersionProvider.getInstance().getUserInfo();
        // The DAO exists only for a user with a cabinet id, and its table is named cabinetId
        // followed by tableName. Without it, durations are still shown but not saved.
        if (userInfo != null) {
            if (!TextUtils.isEmpty(userInfo.cabinetId)) {
                final String tableName = userInfo.tableName;
                final String cabinetId = userInfo.cabinetId;
                //实例化多媒体表
                recordDao = DbManager.getInstance(context)
                        .getDao(MultimediaRecordDao.class, MultimediaRecord.class, cabinetId + tableName);
            }
        }

    }

    /**
     * [开始播放录音旁边的动画]
     */
    private void startAnimation(View view) {
        view.setBackgroundResource(R.drawable.playing_rec_voice);
        // The drawable set just above is expected to be an AnimationDrawable; calling stop before
        // start restarts it from its first frame.
        playingAnimation = (AnimationDrawable) view.getBackground();
        playingAnimation.stop();
        playingAnimation.start();
    }


    /**
     * [播放录音]
     */
    private void playRecord(final MultimediaRecord record, final View view) {
        String name = "";
        String path = "";
        name = record.getContent();
        try {
            // Voice content is a file name; the file is looked up at <external files
            // dir>/rec/<name>.
            path = getRecordPath(context.getApplicationContext(), "/rec/" + name);


            File tempFile = new File(path);
            // Missing audio starts a download and returns without playing; a later tap plays the
            // file once it exists.
            if (!tempFile.exists()) {
                ensureRecordFile(record);
                return;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            // A tap while anything plays stops it. If the tapped record is the one already
            // playing, the tap acts as stop and returns; otherwise playback switches to the tapped
            // record.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                stopPlaying();
                if (playingRecord != null && playingRecord.getId().equals(record.getId())) {
                    return;
                }
            }
            mediaPlayer.reset();
            mediaPlayer.setDataSource(path);
            // prepare() is synchronous and blocks the caller until the file is ready.
            mediaPlayer.prepare();
            mediaPlayer.start();
            record.setPlaying(true);
            startAnimation(view);
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer arg0) {
                    stopPlaying();
                }
            });
            // Remembered so stopPlaying and refreshPlayingState know which record and view to
            // reset.
            playingRecord = record;
            playingView = view;
        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }

    /**
     * [读取录音时长，写入数据库并刷新界面]
     */
    private void updateDuration(final MultimediaRecord record, String path) {
        // The clone takes the new duration while record still holds the old values, so the DAO
        // update receives both the new and the old versions.
        MultimediaRecord newRecord = (MultimediaRecord) record.clone();
        if (newRecord != null) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(duration)) {
                // Duration metadata is in milliseconds and is rounded up to whole seconds; e.g.
                // "12345" becomes 13 and is stored as "13''".
                final String timeText = (int) Math.ceil(Double.parseDouble(duration) / 1000) + "";


                newRecord.setTimeLen(timeText + "''");
                if (recordDao != null) {
                    recordDao.update(newRecord, record);
                }
                record.setTimeLen(timeText + "''");
                // Posted to the main looper because this also runs from the download callback. The
                // tag check skips views that have since been recycled for another record.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        TextView textView = (TextView) record.getObject();
                        record.setTimeLen(timeText + "''");
                        if (textView != null && textView.getTag() == record) {
                            textView.setText(timeText + "''");
                        }
                    }
                });
            }

        }
    }

    /**
     * Set only by playRecord and never cleared, so after a stop it still names the last clip. That
     * is why getView also checks mediaPlayer.isPlaying before animating.
     */
    MultimediaRecord playingRecord;
    View playingView;

    public String getRecordPath(Context context, String name) {
        String root = context.getExternalFilesDir(null).getAbsolutePath();
        String path = root + File.separator + name;
        return path;
    }

    /**
     * [停止播放录音]
     */
    private void stopPlaying() {
        // Relies on playRecord having run first, since playingAnimation, playingRecord and
        // playingView are all set there.
        playingAnimation.stop();
        playingRecord.setPlaying(false);
        playingView.setBackgroundResource(R.drawable.chatfrom_bg3);
    }


    /**
     * Marks as playing only the record whose id matches playingRecord, comparing by id rather than
     * by reference; every other record is cleared.
     */
    public void refreshPlayingState() {
        if (records != null && records.size() > 0) {
            for (int i = 0; i < records.size(); i++) {
                MultimediaRecord item = records.get(i);
                if (playingRecord != null && playingRecord.getId().equals(item.getId())) {
                    records.get(i).setPlaying(true);
                } else {
                    records.get(i).setPlaying(false);
                }

            }

        }
    }


    /**
     * Appends without sorting, unlike setRecords and appendRecords.
     */
    public void addRecord(MultimediaRecord record) {
        records.add(record);

        notifyDataSetChanged();
    }


    public void setRecords(List<MultimediaRecord> recordList) {
        records.clear();
        records.addAll(recordList);
        // Sorting by Addtime through compareTo keeps the newest message last, which getLastAddtime
        // relies on.
        Collections.sort(records);
        notifyDataSetChanged();
    }

    public void release() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        // After release the shared player cannot be used again, so no playback may follow.
        mediaPlayer.release();
    }

    /**
     * [本地有录音文件时补全时长，没有时从服务器下载]
     */
    public void ensureRecordFile(final MultimediaRecord record) {
        String name = "";
        name = record.getContent();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(record.getAddtime());
        // Subtracts the zone and DST offsets so that formatting with the default time zone yields
        // UTC wall-clock time; e.g. in UTC+8 a message at 10:00 local is sent as 02:00.
        calendar.add(Calendar.MILLISECOND, -(calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET)));    //得到UTC时间
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        System.out.println("UTC:" + new Date(calendar.getTimeInMillis()));
        final String timeText = sdf.format(new Date(calendar.getTimeInMillis()));
        if (!TextUtils.isEmpty(name)) {
            try {
                String path = getRecordPath(context.getApplicationContext(), "/rec/" + name);
                File tempFile = new File(path);
                if (tempFile.exists()) {
                    if (TextUtils.isEmpty(record.getTimeLen())) {
                        updateDuration(record, path);
                    }
                    return;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            String timeParam = "";
            try {
                timeParam = URLEncoder.encode(timeText, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(timeParam)) {
                // The request carries the file name unencoded and the URL-encoded UTC timestamp.
                // The downloader stores the result under /rec/ with the same name that playRecord
                // later looks for.
                String filePath = "/GetDateServices.asmx/GetDate?method=DownVoice&FileName=" + name + "&Addtime=" + timeParam;
                new FileDownloader(context.getApplicationContext(), filePath, true, "/rec/", name,
                        new NetCallback() {

                            @Override
                            public void onFailure(NetworkReasonEnums reason, String msg) {
                            }

                            @Override
                            public void onSuccess(Object msg) {
                                super.onSuccess(msg);
                                // The success value is taken as the local path of the downloaded
                                // file.
                                updateDuration(record, (String) msg);
                            }

                            @Override
                            public void onListSuccess(List list) {
                            }
                        });
            }
        }
    }


    public void appendRecords(List<MultimediaRecord> newRecords) {
        this.records.addAll(newRecords);
        Collections.sort(this.records);

        notifyDataSetChanged();
    }

    /**
     * 获取列表中最大的时间戳
     */
    public long getLastAddtime() {
        // Returns 0 for an empty list; otherwise it returns the last item's Addtime, which is the
        // maximum while the list is sorted.
        return records != null && getCount() > 0 ?
                records.get(getCount() - 1).getAddtime() : 0;
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two layouts, left for received messages and right for the user's own. getItemViewType
        // returns 0 and 1 to match, so recycled views keep the correct layout.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return !records.get(position).isUser() ? 0 : 1;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final MultimediaRecord record = records.get(position);
        boolean isLeft = !record.isUser();
        ViewHolder holder;

        if (convertView == null) {
            if (isLeft) {
                convertView = inflater.inflate(R.layout.chatting_item_msg_text_left, null);
            } else {
                convertView = inflater.inflate(R.layout.chatting_item_msg_text_right, null);
            }
            holder = new ViewHolder();
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_sendtime);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_username);
            holder.contentView = (TextView) convertView.findViewById(R.id.tv_chatcontent);
            holder.timeTextView = (TextView) convertView.findViewById(R.id.tv_time);
            holder.isLeft = isLeft;
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Links the record and the TextView both ways, so updateDuration can find the view and
        // confirm it is still bound to this record.
        record.setObject(holder.contentView);
        holder.contentView.setTag(record);

        if (record.getInfoType().equals("0")) {
            // Every bind of a voice row checks for the audio file, downloading it or filling in
            // its duration when needed.
            ensureRecordFile(record);
        }

        holder.timeView.setText(DateUtils.getInstance().format(record.getAddtime(), "yyyy-MM-dd HH:mm:ss"));
        if (isLeft) {
            // Only received messages animate. A record flagged as playing still shows the static
            // bubble when the player has stopped.
            if (!record.isPlaying()) {
                holder.contentView.setBackgroundResource(R.drawable.chatfrom_bg3);
            } else {
                if (mediaPlayer.isPlaying()) {
                    startAnimation(holder.contentView);
                } else {
                    holder.contentView.setBackgroundResource(R.drawable.chatfrom_bg3);
                }
            }
        } else {
            holder.contentView.setBackgroundResource(R.drawable.chatto_bg);
        }

        if (record.getInfoType().equals("0")) {
            // Voice rows show the duration text, which stays empty until it is known.
            holder.contentView.setText(record.getTimeLen());
        } else {
            int strId = 0;
            try {
                // Text content may be a string resource name; a match is shown localized,
                // otherwise the raw content is shown.
                strId = context.getResources().
                        getIdentifier(record.getContent(), "string", context.getPackageName());
                if (strId == 0) {
                    holder.contentView.setText(record.getContent());
                } else {
                    holder.contentView.setText(context.getString(strId));
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                holder.contentView.setText(record.getContent());
            }

            holder.timeTextView.setText("");
        }
        holder.contentView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only voice rows react to taps; refreshPlayingState then syncs every record's
                // flag with the current clip.
                if (record.getInfoType().equals("0")) {
                    playRecord(record, v);
                    refreshPlayingState();
                }
            }
        });
        return convertView;
    }

    static class ViewHolder {
        public TextView timeView;
        public TextView nameView;
        public TextView contentView;
        public TextView timeTextView;
        public boolean isLeft = true;
    }
}
