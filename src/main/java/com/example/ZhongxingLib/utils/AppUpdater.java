/*
 * Checks for an app update at most about once an hour and, if one is available, walks the user
 * through confirming, downloading and installing it. checkUpdate reads a download URL from
 * LastAppVersionStore and posts message 101 to the handler, which shows the confirmation dialog.
 * Confirming opens a progress dialog and starts a background thread that saves the file to
 * external storage. That thread posts progress (1) and completion (2) messages back, and
 * completion launches the installer. The static dialog fields and the volatile cancelled flag are
 * the state shared between the UI callbacks and the thread, and the listener is told about each
 * stage.
 */
package com.example.ZhongxingLib.utils;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.example.ZhongxingLib.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * APP在线更新
 */
public class AppUpdater {
	/**
	 * Used to build dialogs, read preferences and start the install and uninstall activities.
	 */
	private Context context;
	private ProgressBar progressBar;
	/**
	 * Time of the last check that actually ran; checkUpdate uses it to limit how often it runs.
	 */
	private Date lastCheckDate;
	/**
	 * Volatile because the cancel button sets it on the UI thread while the download thread's loop
	 * reads it.
	 */
	private volatile boolean cancelled = false; // 标记是否取消更新

	/**
	 * Static, so it is shared by every AppUpdater instance. While it is non-null, message 101 does
	 * not open a second prompt.
	 */
	private static Dialog updateDialog; // 更新提示框
	private static Dialog progressDialog; // 下载进度框

	private String downloadUrl; // 下载路径
	/**
	 * Set only by the download thread; installApk reads it, so it holds a value only after a
	 * download has started.
	 */
	private String downloadDir; // 下载文件地址
	/**
	 * Written by the download thread and read by the handler when message 1 arrives.
	 */
	private int progress;
	private UpdateListener updateListener;

	public interface UpdateListener {
		/**
		 * 检查更新开始
		 */
		void onCheckStarted();

		/**
		 * 无更新
		 */
		void onNoUpdate();

		/**
		 * 更新确认
		 */
		void onUpdateConfirmed();

		/**
		 * 更新取消
		 */
		void onUpdateDeclined();

		/**
		 * 安装更新
		 */
		void onInstallStart(Context ctx);
	}

	public AppUpdater(Context context) {
		this.context = context;
	}

	/**
	 * 检查更新
	 */
	public void checkUpdate() {
		// Runs when there was no earlier check, when the clock hour has changed or when an hour
		// has passed. For example, last check 10:59 and now 11:00: the hours differ, so it checks
		// again after one minute.
		if (lastCheckDate == null || lastCheckDate.getHours() != new Date().getHours()
				|| new Date().getTime() - lastCheckDate.getTime() >= 60 * 60 * 1000) {
			lastCheckDate = new Date();
			
			// A null URL becomes "" so that the equals test below cannot throw.
			downloadUrl = LastAppVersionStore.getLastAppVersion(context).getDownloadUrl()==null ? ""
					: LastAppVersionStore.getLastAppVersion(context).getDownloadUrl();

			if (updateListener != null) {
				updateListener.onCheckStarted();
			}

			// The dialog is shown through the handler so that it is created on the handler's
			// thread. With no URL, the listener gets onUpdateDeclined and then onNoUpdate, in that
			// order.
			if(!downloadUrl.equals("")){
				handler.sendEmptyMessage(101);
			} else if (updateListener != null) {
				updateListener.onUpdateDeclined();
				updateListener.onNoUpdate();
			}
		}
		}

	public void setUpdateListener(UpdateListener updateListener) {
		this.updateListener = updateListener;
	}

	/**
	 * 更新确认框
	 */
	private void showUpdateDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.soft_update_title);
		builder.setMessage(R.string.main_gengxin);
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.main_shi, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// 显示下载进度
				showProgressDialog();
				if (updateListener != null) {
					updateListener.onUpdateConfirmed();
				}
			}
		});
		builder.setNegativeButton(R.string.soft_update_later, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Clearing this lets a later check's message 101 show the prompt again.
				updateDialog = null;
				if (updateListener != null) {
					updateListener.onUpdateDeclined();
				}
			}
		});

		updateDialog = builder.create();
		updateDialog.show();
		updateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(final DialogInterface dialog) {
			}
		});
	}

	/**
	 * 下载进度
	 */
	private void showProgressDialog() {
		// Built and shown before startDownload, so progressBar is already assigned when the first
		// progress message arrives.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.soft_updating);
		builder.setCancelable(false);
		// 给下载对话框增加进度条
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.softupdate_progress, null);
		progressBar = v.findViewById(R.id.update_progress);
		builder.setView(v);
		builder.setNegativeButton(R.string.main_fou, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (!isProgressShowing()) {
					updateDialog = null;
				}
				// The download loop reads this after each write and stops.
				cancelled = true;
			}
		});
		progressDialog = builder.create();
		progressDialog.show();
		progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(final DialogInterface dialog) {
				// Dismissal clears both dialog fields, whether it comes from the button or from
				// the download thread, so the next check can prompt again.
				updateDialog = null;
				progressDialog = null;
			}
		});
		// 开始下载
		startDownload();
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs AppUpdater, so the
	 * download thread's messages run there: 1 updates the bar, 2 installs, 101 prompts.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					progressBar.setProgress(progress);
					break;
				case 2:
					installApk();
					break;
				case 101:
					if (updateDialog == null) {
						showUpdateDialog();
					}
					break;
				default:
					break;
			}
		};
	};

	/**
	 * Does nothing unless external storage is mounted. The progress dialog is dismissed in every
	 * case.
	 */
	private class DownloadThread extends Thread {
		@Override
		public void run() {
			try {
				// 判断SD卡是否存在，并且是否具有读写权限
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					// 获得存储卡的路径
					String sdpath = Environment.getExternalStorageDirectory() + "/";
					downloadDir = sdpath + "download";
					// 创建URL
					URL url = new URL(downloadUrl);
					// 创建连接
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.connect();
					// 获取文件大小
					int length = conn.getContentLength();
					// 创建输入流
					InputStream is = conn.getInputStream();

					File file = new File(downloadDir);
					// 判断文件目录是否存在
					if (!file.exists()) {
						file.mkdir();
					}
					// Fixed file name, overwritten on each download; installApk looks for the same
					// name.
					File apkFile = new File(downloadDir, "PettorWay2.apk");
					FileOutputStream fos = new FileOutputStream(apkFile);
					int count = 0;
					// 缓存
					byte buf[] = new byte[1024];
					// 写入到文件中
					do {
						// Example: with length 2048 and count 512, progress is (512 / 2048) * 100
						// = 25.
						int numread = is.read(buf);
						count += numread;
						// 计算进度条位置
						progress = (int) (((float) count / length) * 100);
						// 更新进度
						handler.sendEmptyMessage(1);
						// read returns -1 at the end of the stream. The install message is posted
						// and the loop exits without writing.
						if (numread <= 0) {
							// 下载完成
							handler.sendEmptyMessage(2);
							break;
						}
						// 写入文件
						fos.write(buf, 0, numread);
					} while (!cancelled);// 点击取消就停止下载.
					fos.close();
					is.close();
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// 取消下载对话框显示
			if (isProgressShowing()) {
				progressDialog.dismiss();
			}
		}
	};

	private void startDownload() {
		// Reset so that a cancel from an earlier run does not stop the new download at once.
		cancelled = false;
		new DownloadThread().start();
	}

	private void installApk() {
		// The listener is told before the file check, so it hears even when no file is found.
		if (updateListener != null) {
			updateListener.onInstallStart(context);
		}

		// 获取下载目录中的安装包
		final File apkFile = new File(downloadDir, "PettorWay2.apk");
		if (apkFile.exists()) {
			// 安装应用
			new Thread(new Runnable() {
				@Override
				public void run() {
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setDataAndType(Uri.parse("file://" + apkFile.toString()),
							"application/vnd.android.package-archive");
					context.startActivity(i);
				}
			}).start();
		}
	}

	private boolean isProgressShowing() {
		// Null check is needed because the dismiss listener sets the field to null.
		if (progressDialog == null) {
			return false;
		}
		return progressDialog.isShowing();
	}

	/**
	 * True only when an installed package name matches exactly.
	 */
	private boolean isPackageInstalled(Context context, String packageName) {
		final PackageManager pm = context.getPackageManager();
		List<PackageInfo> packageInfo = pm.getInstalledPackages(0);
		List<String> packageNames = new ArrayList<String>();

		// 判断系统中安装的所有的应用程序的包名是否有该包名，如果有返回true，表示系统中安装过该应用程序
		if (packageInfo != null) {
			for (int i = 0; i < packageInfo.size(); i++) {
				packageNames.add(packageInfo.get(i).packageName);
			}
		}
		return packageNames.contains(packageName);
	}

	/**
	 * Non-null while the uninstall prompt exists, which blocks a second prompt. Only the positive
	 * button clears it.
	 */
	private AlertDialog.Builder uninstallDialog = null;

	@SuppressLint("NewApi")
	public void showUninstallDialog(final String packageName, String name) {
		// Returns quietly for an empty name or a package that is not installed.
		if (TextUtils.isEmpty(packageName)) {
			return;
		}

		if (!isPackageInstalled(context, packageName)) {
			return;
		}

		if (uninstallDialog == null) {
			uninstallDialog = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT)
					.setMessage(String.format(context.getString(R.string.the_new_app_is_not_compatible_with_the_old_app), name))
					.setTitle(R.string.str_tip)
					.setIconAttribute(android.R.attr.alertDialogIcon).setCancelable(false)
					.setPositiveButton(
							String.format(context.getString(R.string.click_uninstall_old_app), name),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Uri packageUri = Uri.parse("package:" + packageName);
									Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageUri);
									context.startActivity(uninstallIntent);
									uninstallDialog = null;
								}
							});

			uninstallDialog.create().show();
		}
	}
}
