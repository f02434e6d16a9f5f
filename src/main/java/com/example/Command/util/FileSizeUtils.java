/*
 * Measures a file or a whole directory tree in bytes and converts the total to B, KB, MB or GB,
 * rounded to two decimals. getFileSize picks either the recursive directory walk or the
 * single-file path. Any exception leaves the total at 0 before conversion.
 */
package com.example.Command.util;

import com.calrolix.ffb.desnutilslib.log.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * [获取文件大小]
 */
public class FileSizeUtils {

	/**
	 * [调用此方法自动计算指定文件或指定文件夹的大小]
	 * 
	 * @param filePath
	 *            文件路径
	 * @param sizeType
	 *            1:B 2:KB 3:MB 4:GB
	 * @return 按指定单位换算后的大小
	 */
	public static double getFileSize(String filePath, int sizeType) {

		long blockSize = 0;
		File file = new File(filePath);
		try {
			if (file.isDirectory()) {
				blockSize = getDirectorySize(file);
			} else {
				blockSize = getFileLength(file);
			}

		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.d("获取文件大小", "获取失败!");
		}
		return formatSize(blockSize, sizeType);
	}

	/**
	 * [转换文件大小,指定转换的类型]
	 * 
	 * @param bytes
	 *            字节数
	 * @param sizeType
	 *            1:B 2:KB 3:MB 4:GB
	 * @return 换算后的大小，保留两位小数
	 */
	private static double formatSize(long bytes, int sizeType) {
		// US symbols keep '.' as the decimal separator so Double.valueOf can parse the formatted
		// text; e.g. 1536 bytes with sizeType 2 gives 1.5, formatted "1.50", returned as 1.5.
		DecimalFormat df = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US));
		double size = 0;
		switch (sizeType) {
		case 1:
			size = Double.valueOf(df.format((double) bytes));
			break;
		case 2:
			size = Double.valueOf(df.format((double) bytes / 1024));
			break;
		case 3:
			size = Double.valueOf(df.format((double) bytes / 1048576));
			break;
		case 4:
			size = Double.valueOf(df.format((double) bytes / 1073741824));
			break;
		// Any sizeType outside 1 to 4 returns 0.
		default:
			break;
		}
		return size;
	}

	/**
	 * [获取文件大小，文件不存在时创建空文件]
	 * 
	 * @throws IOException
	 */
	private static long getFileLength(File f) throws IOException {
		long size = 0;
		if (f.exists()) {
			FileInputStream fis = new FileInputStream(f);
			try {
				size = f.length();
			} finally {
				fis.close();
			}
		} else {
			// A missing path is created as an empty file, so the result is 0 and the file exists
			// afterwards.
			f.createNewFile();
			LogUtils.d("获取文件大小", "文件不存在!");
		}
		return size;
	}

	/**
	 * [获取文件夹大小]
	 * 
	 * @throws IOException
	 */
	private static long getDirectorySize(File f) throws IOException {
		long size = 0;
		File flist[] = f.listFiles();
		// Recurses into subdirectories, summing the lengths of files at any depth.
		for (int i = 0; i < flist.length; i++) {
			if (flist[i].isDirectory()) {
				size = size + getDirectorySize(flist[i]);
			} else {
				size = size + getFileLength(flist[i]);
			}
		}
		return size;
	}

}
