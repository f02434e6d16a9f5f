/*
 * Keeps a copy of the packaged command.xml asset in app storage under a file name that includes
 * the app version, and gives subclasses a stream to the asset itself. copyCommand writes the copy
 * again when it is missing or below a size threshold. Before writing, it deletes every file with
 * "command" in its name under the storage root, subfolders included. Subclasses cache parsed
 * command data and drop it in clearCmds.
 */
package com.example.Command;

import android.content.Context;
import android.content.res.AssetManager;

import com.calrolix.ffb.desnutilslib.log.LogUtils;
import com.calrolix.storage.FilePathUtils;
import com.example.Command.util.FileSizeUtils;
import com.example.Command.util.RemoteResources;
import com.example.Command.util.VersionProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

/**
 * 指令基类，处理指令覆盖和拷贝
 */
public abstract class BaseCommand implements Serializable {

	/**
	 * The constructor replaces this default: if getVersion returns 12, the name becomes
	 * command12.xml.
	 */
	private String commandFileName = "command.xml";
	/**
	 * Only read and written through isUpdated and setUpdated here.
	 */
	private boolean isUpdated = false;
	private final Context context;

	public BaseCommand(Context context) {
		this.context = context;
		commandFileName = "command" + VersionProvider.getInstance().getVersion(context) + ".xml";
	}

	/**
	 * A copy counts as incomplete when it is missing or when FileSizeUtils reports less than 10,
	 * in the unit it uses for argument 2. Any exception is printed and swallowed, so a failed copy
	 * can leave a partial file behind.
	 */
	public void copyCommand() {
		String rootPath = FilePathUtils.getFilePath(context, "test");
		try {
			File file = new File(rootPath);
			if (!file.exists()) {
				file.mkdirs();
			}
			File commandFile = new File(rootPath + "/" + commandFileName);
			double size = FileSizeUtils.getFileSize(rootPath + "/" + commandFileName, 2);
			if (!commandFile.exists() || size < 10.0) {
				// Deleting every file whose name contains "command" also removes copies left over
				// from earlier versions.
				delAllFile(rootPath, "command");
				commandFile.createNewFile();
				AssetManager assetManager = RemoteResources.getInstance().getResources(context).getAssets();

				long lastStart = System.currentTimeMillis();
				// try-with-resources closes both streams even when the copy fails. The loop writes
				// 8 KB chunks until read returns -1 at the end of the asset.
				try (InputStream is = assetManager.open("command.xml");
						FileOutputStream os = new FileOutputStream(rootPath + "/" + commandFileName)) {
					int count = 0;
					byte[] buffer = new byte[1024 * 8];
					while ((count = is.read(buffer)) > 0) {
						os.write(buffer, 0, count);
					}
				}
				long lastEnd = System.currentTimeMillis();
				LogUtils.d("use time:", "" + (lastEnd - lastStart));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens the packaged asset, not the copy in storage. It returns null when opening fails, and
	 * the caller must close the stream.
	 */
	public InputStream getInputStream() {
		InputStream is = null;
		try {
			try {
				AssetManager assetManager = RemoteResources.getInstance().getResources(context).getAssets();
				is = assetManager.open("command.xml");
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (Throwable e) {
		}
		return is;
	}

	/**
	 * 删除指定文件夹下名称包含fileName的文件
	 * 
	 * @param path
	 *            --------- 文件夹路径
	 * @return 是否处理了子文件夹
	 */
	public boolean delAllFile(String path, String fileName) {
		// Deletes the matching files in path. It recurses into each subfolder and then calls
		// delFolder on it, and returns true if at least one subfolder was found.
		boolean flag = false;
		File file = new File(path);
		if (!file.exists()) {// 如果文件夹不存在
			return flag;
		}
		if (!file.isDirectory()) {// 判断是否是文件夹
			return flag;
		}
		String[] tempList = file.list();
		File temp = null;
		for (int i = 0; i < tempList.length; i++) {// 遍历文件夹下面的所有文件目录
			// Avoids a doubled separator when path already ends with one.
			if (path.endsWith(File.separator)) {
				temp = new File(path + tempList[i]);
			} else {
				temp = new File(path + File.separator + tempList[i]);
			}
			if (temp.isFile()) {
				if (tempList[i].contains(fileName)) {
					temp.delete();
				}
			}
			if (temp.isDirectory()) {
				delAllFile(path + "/" + tempList[i], fileName);
				delFolder(path + "/" + tempList[i], fileName);
				flag = true;
			}
		}
		return flag;
	}

	// 删除文件夹
	public void delFolder(String folderName, String fileName) {
		// File.delete removes only empty folders, so a folder still holding non-matching files
		// stays in place.
		try {
			delAllFile(folderName, fileName); // 删除完里面所有内容
			File folder = new File(folderName);
			folder.delete(); // 删除空文件夹
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean isUpdated() {
		return isUpdated;
	}

	public void setUpdated(boolean isUpdated) {
		this.isUpdated = isUpdated;
	}

	/**
	 * Subclasses drop their cached command data here.
	 */
	public abstract void clearCmds();

}
