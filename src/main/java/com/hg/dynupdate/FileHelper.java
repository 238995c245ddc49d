package com.hg.dynupdate;

import java.io.File;

/**
 * File steps of the update: a missing file is no error.
 */
public class FileHelper {
	public static boolean deleteFile(String path) {
		return deleteFile(new File(path));
	}

	public static boolean deleteFile(File file) {
		// False for a folder or a path that does not exist.
		return file.isFile() && file.delete();
	}

	public static boolean fileRename(String from, String to) {
		File target = new File(to);
		// renameTo does not always replace an existing file, so the target is removed first.
		target.delete();
		return new File(from).renameTo(target);
	}

	/** Deletes the folder with everything in it. */
	public static void deleteFolder(String path) {
		File folder = new File(path);
		File[] files = folder.listFiles();
		if (files != null) {
			for (File f : files) {
				// Folders are emptied first, because File.delete removes only empty folders.
				if (f.isDirectory())
					deleteFolder(f.getPath());
				else
					f.delete();
			}
		}
		folder.delete();
	}
}
