/*
 * Holds a list of Video records and shows one row per record, with its Time field formatted by
 * DateUtils2. The list can be replaced, appended to or shortened by index, and each change calls
 * notifyDataSetChanged so the list view redraws.
 */
package com.calrolix.xuhangjiaxgh.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calrolix.xuhangjiaxgh.R;
import com.calrolix.xuhangjiaxgh.util.DateUtils2;
import com.example.ZhongxingLib.entity.cloudsmarttrip.Video;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频列表适配器
 */
public class VideoAdapter extends BaseAdapter {
	private List<Video> videos;
	private LayoutInflater inflater;
	private Context context;

	public VideoAdapter(Context context) {
		this.context = context;
		videos = new ArrayList<>();
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Replaces the content and returns the adapter's own list, not a copy, so the caller shares
	 * the backing list.
	 */
	public List<Video> setVideos(List<Video> videos) {
		clear();
		this.videos.addAll(videos);
		notifyDataSetChanged();
		return this.videos;
	}

	public void clear() {
		videos.clear();
		notifyDataSetChanged();
	}

	public void removeAt(int index) {
		// The index must be from 0 to size minus one, otherwise List.remove throws
		// IndexOutOfBoundsException.
		videos.remove(index);
		notifyDataSetChanged();
	}

	/**
	 * Appends after the current items and returns the backing list.
	 */
	public List<Video> addVideos(List<Video> videos) {
		this.videos.addAll(videos);
		notifyDataSetChanged();
		return this.videos;
	}

	@Override
	public int getCount() {
		return videos.size();
	}

	@Override
	public Object getItem(int position) {
		return videos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VideoViewHolder holder;
		if (convertView == null) {
			holder = new VideoViewHolder();
			convertView = inflater.inflate(R.layout.item_videos, null);
			holder.timeText = (TextView) convertView.findViewById(R.id.alarm_time);
			convertView.setTag(holder);
		} else {
			holder = (VideoViewHolder) convertView.getTag();
		}
		Video video = videos.get(position);
		holder.timeText.setText(DateUtils2.format(video.Time));
		return convertView;
	}

	class VideoViewHolder {
		TextView timeText;
	}
}
