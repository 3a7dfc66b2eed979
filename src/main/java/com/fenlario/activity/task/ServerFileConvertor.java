/*
 * Turns local file paths into ServerFile entries, either as a plain list or wrapped one per
 * SnsFileItem in a Group. Both public methods share toServerFile, so every entry is built the same
 * way and keeps the order of the input paths.
 */
package com.fenlario.activity.task;

import com.fenlario.common.entity.Group;
import com.fenlario.common.entity.ServerFile;
import com.fenlario.common.entity.SnsFileItem;
import com.fenlario.common.utils.FileUtil;

import java.util.ArrayList;
import java.util.List;

public class ServerFileConvertor {
	/**
	 * 将文件路径转换为服务器文件
	 * @param paths	文件路径
	 */
	public static List<ServerFile> toServerFiles(List<String> paths) {
		List<ServerFile> files = new ArrayList<ServerFile>();
		// An empty list gives an empty result; a null list throws NullPointerException from the
		// for-each.
		for (String path : paths) {
			ServerFile file = toServerFile(path);
			files.add(file);
		}
		return files;
	}
	/**
	 * 将文件路径转换为工作流文件
	 * @param paths	文件路径
	 */
	public static Group<SnsFileItem> toSnsFileItems(List<String> paths) {
		Group<SnsFileItem> files = new Group<SnsFileItem>();
		for (String path : paths) {
			SnsFileItem item = new SnsFileItem();
			item.setSnsServerFile(toServerFile(path));
			files.add(item);
		}
		return files;
	}
	/**
	 * The file name and extension come from FileUtil, and the same path is stored as both the
	 * short path and the full file path.
	 */
	private static ServerFile toServerFile(String path) {
		ServerFile file = new ServerFile();
		file.setOriginalFileName(FileUtil.getFileName(path));
		file.setFileType(FileUtil.getFileExtension(path));
		file.setShortpath(path);
		file.setFilePath(path);
		return file;
	}
}
