/*
 * Static file helpers that create and test paths, measure free space and file or directory sizes,
 * delete recursively, and build VIEW intents that open a file or install an APK. Size queries
 * collect byte counts through getSingleFileSize and getDirectorySize. formatSize then picks a unit
 * automatically, while convertSize uses the caller's UNIT_ constant.
 */
package com.fenlario.common.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.StatFs;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.valvanor.tiananyungu.utils.LogCatUtil;

import java.io.File;
import java.io.FileInputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 文件辅助类
 * 
 *
 */
public class FileUtil {
	/**
	 * Unit selectors for getFileSizeInUnit; any other value makes it return 0.
	 */
	public static final int UNIT_B = 1;
	public static final int UNIT_KB = 2;
	public static final int UNIT_MB = 3;
	public static final int UNIT_GB = 4;

	protected FileUtil() {
	}

	/**
	 * Creates a directory with path including intermediate directory.
	 * 
	 * @param paramString
	 *            the directory path string.
	 * @return true if created or existing, else false.
	 */
	public static boolean makeDirs(String paramString) {
		File localFile = new File(paramString);
		// An existing path skips mkdirs. The final check returns false when the path exists as a
		// regular file rather than a directory.
		if ((!localFile.exists()) && (!localFile.mkdirs()))
			return false;
		return (localFile.exists()) && (localFile.isDirectory());
	}

	/**
	 * Gets whether given file path is existing.
	 * 
	 * @param paramString
	 *            the file path.
	 * @return true if existing, else false.
	 */
	public static boolean isExistingFile(String paramString) {
		File file = new File(paramString);
		return file.exists() && file.isFile();
	}

	/**
	 * Gets the available size of the path.
	 * 
	 * @param paramString
	 *            the directory path string.
	 * @return the available size in byte, if not existing, 0 will be returned,
	 *         or unpredictable value will be returned!
	 */
	public static long getAvailableSize(String paramString) {
		File file = new File(paramString);
		if ((file.exists()) && (file.isDirectory())) {
			StatFs localStatFs = new StatFs(paramString);
			// The cast to long happens before the multiplication, so block count times block size
			// cannot overflow int.
			return (long) localStatFs.getAvailableBlocks()
					* localStatFs.getBlockSize();
		} else {
			return 0;
		}
	}

	/**
	 * Gets file's name with extension.
	 * 
	 * @param paramString
	 *            the file path.
	 * @return file's name with extension.
	 */
	public static String getFileName(String paramString) {
		return new File(paramString).getName();
	}

	/**
	 * Gets file's extension.
	 * 
	 * @param paramString
	 *            the file path.
	 * @return file's extension.
	 */
	public static String getFileExtension(String paramString) {
		String strFileName = getFileName(paramString);
		if (strFileName == null) {
			return "";
		}
		// Splits at the first dot, so "a.tar.gz" gives "tar.gz" and ".bashrc" gives "bashrc". A
		// name without a dot gives an empty string.
		int lastIndexOf = strFileName.indexOf(".");
		if (lastIndexOf == -1) {
			return "";
		}
		return strFileName.substring(lastIndexOf + 1);
	}

	public static boolean delete(String fileUrl) {
		File file = new File(fileUrl);
		// A path that is already absent counts as deleted.
		if (!file.exists()) {
			return true;
		}

		if (file.isFile()) {
			return file.delete();
		}
		return deleteDirectory(fileUrl);
	}

	/**
	 * 删除文件夹
	 * 
	 * @param filePath
	 *            文件夹路径
	 */
	public static boolean deleteDirectory(String filePath) {
		File file = new File(filePath);
		// Children are removed depth-first so that each directory is empty before its own delete.
		// The method returns true whatever the individual deletes report.
		if (file.exists() && file.isDirectory()) {
			File[] files = file.listFiles();
			for (int i = 0; i < files.length; i++) {
				if (files[i].isDirectory()) {
					deleteDirectory(files[i].getAbsolutePath());
				} else {
					files[i].delete();
				}
			}
			file.delete();
		}
		return true;
	}

	/**
	 * 获得打开文件的Intent
	 * 
	 * @param type
	 *            文件MIME类型
	 */
	public static Intent getOpenFileIntent(Context context, File file, String type) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// 兼容7.0
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			Uri contentUri = FileProvider.getUriForFile(context,
					"com.valvanor.tiananyungu.fileProvider", file);
			intent.setDataAndType(contentUri, type);
			// setFlags replaces all flags. NEW_TASK is added afterwards so both flags are kept,
			// and NEW_TASK lets a non-Activity context start the intent.
			intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} else {
			intent.setDataAndType(Uri.fromFile(file), type);
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	/**
	 * 安装应用
	 *
	 * @param file 文件路径
	 */
	public static void installApk(Context context, File file) {
		// Does nothing when the file is missing or no context is given.
		if (!file.exists() || context == null) {
			return;
		}

		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		//兼容7.0
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			Uri contentUri = FileProvider.getUriForFile(context,
					"com.valvanor.tiananyungu.fileProvider", file);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
		} else {
			intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		}
		context.startActivity(intent);
	}

	/**
	 * 取得文件大小
	 * 
	 * @param sizeType
	 *            大小单位
	 * @return double
	 */
	public static double getFileSizeInUnit(String filePath, int sizeType) {
		// If measuring throws, the size stays 0 and the converted result is 0.
		long blockSize = 0;
		File file = new File(filePath);
		try {
			if (file.isDirectory()) {
				blockSize = getDirectorySize(file);
			} else {
				blockSize = getSingleFileSize(file);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertSize(blockSize, sizeType);
	}

	/**
	 * 取得文件大小,并转换为带单位的字符串
	 * 
	 * @return String 如"16.00B"
	 */
	public static String getFileSizeText(String filePath) {
		long blockSize = 0;
		File file = new File(filePath);
		try {
			if (file.isDirectory()) {
				blockSize = getDirectorySize(file);
			} else {
				blockSize = getSingleFileSize(file);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("获取文件大小", "获取失败!");
		}
		return formatSize(blockSize);
	}

	/**
	 * 取单个文件大小,注意,这里的文件大小单位是byte
	 * 
	 * @return long
	 */
	private static long getSingleFileSize(File paramFile) throws Exception {
		long fileSize = 0;
		if (paramFile.exists()) {
			FileInputStream localFileInputStream = new FileInputStream(paramFile);
			// available() on a freshly opened FileInputStream is taken as the file's byte length.
			// A missing file counts as 0.
			fileSize = localFileInputStream.available();
			localFileInputStream.close();
		} else {
			LogCatUtil.logMessage("文件不存在");
		}
		return fileSize;
	}

	/**
	 * 取文件夹大小,注意,这里的文件夹大小单位是byte
	 * 
	 * @return long
	 */
	private static long getDirectorySize(File paramFile) throws Exception {
		// Recursively sums the byte sizes of all nested files; directories themselves add nothing.
		File[] arrayOfFile = paramFile.listFiles();
		long dirSize = 0;
		for (int i = 0; i < arrayOfFile.length; i++) {
			if (arrayOfFile[i].isDirectory()) {
				dirSize += getDirectorySize(arrayOfFile[i]);
			} else {
				dirSize += getSingleFileSize(arrayOfFile[i]);
			}
		}
		return dirSize;
	}

	/**
	 * 返回带单位的文件长度(自动匹配单位)
	 * 
	 * @return String
	 */
	private static String formatSize(long fileLength) {
		// Uses the default locale's decimal separator. For example, 1536 bytes is below 1048576,
		// so 1536/1024 = 1.5 gives "1.50KB", and 16 bytes gives "16.00B". Megabytes are suffixed
		// "M".
		DecimalFormat decimalFormat = new DecimalFormat("#.00");
		String result = "0B";
		if (fileLength == 0) {
			return result;
		} else if (fileLength < 1024) {
			result = decimalFormat.format((double) fileLength) + "B";
		} else if (fileLength < 1048576) {
			result = decimalFormat.format((double) fileLength / 1024) + "KB";
		} else if (fileLength < 1073741824) {
			result = decimalFormat.format((double) fileLength / 1048576) + "M";
		} else {
			result = decimalFormat.format((double) fileLength / 1048576 / 1024) + "GB";
		}
		return result;
	}

	/**
	 * 转换文件大小(sizeType决定了返回的单位)
	 * 
	 * @return double
	 */
	private static double convertSize(long dataSize, int sizeType) {
		// Locale.US forces a '.' separator so that Double.valueOf can parse the formatted text.
		// The divisions are on long values, so fractions are cut off first: 1536 bytes with
		// UNIT_KB is 1536/1024 = 1, returned as 1.0.
		DecimalFormat decimalFormat = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
		double result = 0;
		switch (sizeType) {
		case UNIT_B:
			result = Double.valueOf(decimalFormat.format(dataSize));
			break;
		case UNIT_KB:
			result = Double.valueOf(decimalFormat.format(dataSize / 1024));
			break;
		case UNIT_MB:
			result = Double.valueOf(decimalFormat.format(dataSize / 1048576));
			break;
		case UNIT_GB:
			result = Double.valueOf(decimalFormat.format(dataSize / 1073741824));
			break;
		default:
			break;
		}
		return result;
	}

}
