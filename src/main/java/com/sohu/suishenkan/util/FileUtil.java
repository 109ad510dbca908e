/*
 * Reads, writes, copies, unzips and deletes files for the app, resolving relative paths against
 * ROOT_PATH (derived from the current user's StoreType) or, for the SD-card helpers, against the
 * SD-card app directory. The writers create missing directories, stream data through the shared 8
 * KB copy loop, and report failure by logging and returning null. close swallows close errors, so
 * finally blocks do not throw from it. ROOT_PATH is shared static state: after Global.user is set
 * or its store type changes, setRootPath must run, or relative-path methods keep resolving against
 * the old root.
 */
package com.sohu.suishenkan.util;

import android.content.Context;

import com.sohu.suishenkan.constants.Global;
import com.sohu.suishenkan.constants.StoreType;
import com.sohu.suishenkan.uiutil.IProgressListener;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 文件工具。相对路径都以当前存储根目录ROOT_PATH（机身或SD卡，见StoreType）为准，
 * 带InSd/SdPath的方法以SD卡上的应用目录为准。
 */
public class FileUtil {
	private static final String TAG = "FileUtil";

	/**
	 * 当前用户的存储根目录，以"/"结尾。没有用户时为机身目录。登录或切换存储后由setRootPath重算。
	 */
	public static String ROOT_PATH = rootPathOf(Global.user == null ? null : Global.user.getStoreType());

	/**
	 * A null store type, as when no user is logged in, falls back to ROM, so ROOT_PATH is always
	 * computed from a real StoreType.
	 */
	private static String rootPathOf(StoreType storeType) {
		return (storeType == null ? StoreType.ROM : storeType).getRootPath();
	}

	/**
	 * 按当前用户的存储位置重算ROOT_PATH
	 */
	public static void setRootPath() {
		ROOT_PATH = rootPathOf(Global.user == null ? null : Global.user.getStoreType());
	}

	/**
	 * 该存储位置的根目录（其后接userId）
	 */
	public static String getStorePath(StoreType storeType) {
		return storeType.getRootPath();
	}

	/**
	 * SD卡上的应用目录，以"/"结尾
	 */
	public static String getSdPath() {
		return StoreType.SD.getRootPath();
	}

	/**
	 * 目录下（含子目录）的文件个数，目录不存在时为0
	 */
	public static int getFolderFileNum(String absPath) {
		File file = new File(absPath);
		// A plain file counts as 1 and a missing path as 0, so the recursion treats every child
		// the same way. For example, a directory holding a.txt and sub/b.txt gives 1 + (1) = 2;
		// directories themselves add nothing.
		if (!file.isDirectory()) {
			return file.isFile() ? 1 : 0;
		}
		int num = 0;
		File[] children = file.listFiles();
		// listFiles returns null when the directory cannot be read, and such a directory counts as
		// 0.
		if (children != null) {
			for (File child : children) {
				num += getFolderFileNum(child.getAbsolutePath());
			}
		}
		return num;
	}

	/**
	 * SD卡应用目录下某目录中的文件名，目录不存在时返回空数组
	 */
	public static String[] serachFiles(String relDir) {
		String[] names = new File(getSdPath() + relDir).list();
		// An empty array instead of null lets callers loop over the result without a null check.
		return names == null ? new String[0] : names;
	}

	/**
	 * SD卡应用目录下的文件是否存在
	 */
	public static boolean isFileExist(String fileName) {
		return new File(getSdPath() + fileName).exists();
	}

	/**
	 * SD卡应用目录下的文件是否存在
	 */
	public static boolean isFileExistInSd(String fileName) {
		return new File(getSdPath() + fileName).exists();
	}

	/**
	 * 把输入流写到ROOT_PATH下的dir/name，失败返回null
	 */
	public static File writeToFileFromInput(String dir, String name, InputStream input) {
		return write(ROOT_PATH + dir, name, input);
	}

	/**
	 * 把输入流写到SD卡应用目录下的dir/name，失败返回null
	 */
	public static File writeToFileFromInputInSD(String dir, String name, InputStream input) {
		return write(getSdPath() + dir, name, input);
	}

	/**
	 * 把文本写到ROOT_PATH下的dir/name，失败返回null
	 */
	public static File writeToFileFromString(String dir, String name, String content) {
		File file = null;
		OutputStreamWriter writer = null;
		try {
			// The result of mkdirs is ignored. If the directory cannot be created, the
			// FileOutputStream below throws and the method returns null.
			new File(ROOT_PATH + dir).mkdirs();
			file = new File(ROOT_PATH + dir, name);
			// The text is written as UTF-8, whatever the platform default charset is.
			writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
			writer.write(content);
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
			// A half-written file may remain on disk, but the caller gets null and must not use
			// it.
			file = null;
		} finally {
			// Closing flushes the writer's buffer, so the content is only complete on disk after
			// this runs.
			close(writer);
		}
		return file;
	}

	/**
	 * 把输入流写到绝对路径absDir/name，失败返回null
	 */
	public static File write(String absDir, String name, InputStream input) {
		File file = null;
		OutputStream output = null;
		try {
			new File(absDir).mkdirs();
			file = new File(absDir, name);
			output = new FileOutputStream(file);
			// The input is read to its end but is not closed here; whoever opened it must close
			// it.
			copy(input, output);
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
			file = null;
		} finally {
			close(output);
		}
		return file;
	}

	/**
	 * The loop reads until read returns -1 and writes only len bytes each time, because the last
	 * chunk is usually shorter than 8192. Neither stream is closed, so the same loop serves zip
	 * entries, files and in-memory buffers.
	 */
	private static void copy(InputStream input, OutputStream output) throws IOException {
		byte[] buffer = new byte[8192];
		int len;
		while ((len = input.read(buffer)) != -1) {
			output.write(buffer, 0, len);
		}
		output.flush();
	}

	/** Closes the stream, if any; a failure to close is only logged. */
	public static void close(java.io.Closeable c) {
		// A null argument is skipped. This lets finally blocks pass a stream that failed to open.
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
			}
		}
	}

	/**
	 * 在ROOT_PATH下建目录（含上级目录）
	 */
	public static File createDir(String relDir) {
		File dir = new File(ROOT_PATH + relDir);
		// The File is returned even if mkdirs failed. Callers that need the directory must check
		// exists.
		dir.mkdirs();
		return dir;
	}

	/**
	 * 把ROOT_PATH下的zip包解压到绝对路径destDir，条目按包内的相对路径存放
	 */
	public static void unzip(String relZip, String absDestDir) throws IOException {
		// Unlike write, failures here are not caught: an unreadable archive or output file throws
		// IOException to the caller.
		ZipInputStream zip = new ZipInputStream(new FileInputStream(ROOT_PATH + relZip));
		try {
			ZipEntry entry;
			while ((entry = zip.getNextEntry()) != null) {
				// An entry name may contain subdirectories, e.g. img/a.png becomes
				// absDestDir/img/a.png.
				File out = new File(absDestDir, entry.getName());
				if (entry.isDirectory()) {
					out.mkdirs();
				} else {
					// Parent directories are created for each file, because an archive may list a
					// file before its directory entry or without one.
					out.getParentFile().mkdirs();
					OutputStream output = new FileOutputStream(out);
					try {
						// On a ZipInputStream, copy stops at the end of the current entry (-1),
						// not at the end of the archive.
						copy(zip, output);
					} finally {
						// Each output is closed before the next entry, so file handles do not pile
						// up on large archives.
						output.close();
					}
				}
				zip.closeEntry();
			}
		} finally {
			zip.close();
		}
	}

	/**
	 * 删除文件或整个目录（绝对路径）
	 */
	public static void del(String absPath) {
		File file = new File(absPath);
		// listFiles is null for a plain file or a missing path, so the recursion stops there.
		// Children are deleted first because File.delete cannot remove a non-empty directory.
		// Failures are silently ignored.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				del(child.getAbsolutePath());
			}
		}
		file.delete();
	}

	/**
	 * 删除ROOT_PATH下的文件或目录
	 */
	public static void del2(String relPath) {
		del(ROOT_PATH + relPath);
	}

	/**
	 * 递归复制目录。每复制一个文件，进度加step，回调的是累计进度（进度框用setProgress显示它）。
	 * 有文件读写失败时停止并抛出IOException。
	 */
	public static void copyFolder(String from, String to, IProgressListener listener, int step) throws IOException {
		copyFolder(new File(from), new File(to), listener, step, 0);
	}

	/**
	 * The running total is passed in and returned, so progress counts across the whole tree. For
	 * example, with step 10 and three files in nested folders, the listener receives 10, 20, 30.
	 * Directories add nothing.
	 */
	private static int copyFolder(File from, File to, IProgressListener listener, int step, int progress) throws IOException {
		if (from.isDirectory()) {
			to.mkdirs();
			File[] children = from.listFiles();
			if (children != null) {
				for (File child : children) {
					// The returned total must be assigned back, or later siblings would restart
					// from the count before this child.
					progress = copyFolder(child, new File(to, child.getName()), listener, step, progress);
				}
			}
		} else if (from.isFile()) {
			InputStream input = null;
			OutputStream output = null;
			try {
				input = new FileInputStream(from);
				output = new FileOutputStream(to);
				copy(input, output);
			} finally {
				// Both streams are closed even when copy throws, and the IOException still
				// propagates and stops the whole copy.
				close(input);
				close(output);
			}
			// Progress is added only after the copy succeeded.
			progress += step;
			if (listener != null) {
				listener.onProgressChanged(progress);
			}
		}
		return progress;
	}

	/**
	 * 把离线时记下的错误日志（path目录下的文件）逐个上报统计，报完删除
	 */
	public static void sendErrorOffline(Context context, String path) {
		File[] files = new File(path).listFiles();
		// A missing or unreadable directory yields null, and nothing is reported.
		if (files == null) {
			return;
		}
		for (File file : files) {
			// Subdirectories are skipped; only files directly in path are sent.
			if (!file.isFile()) {
				continue;
			}
			InputStream input = null;
			try {
				input = new FileInputStream(file);
				java.io.ByteArrayOutputStream text = new java.io.ByteArrayOutputStream();
				copy(input, text);
				Map<String, String> map = new HashMap<String, String>();
				map.put("fileName", file.getName());
				// The whole file is read into memory and decoded as UTF-8 for the event's "log"
				// value.
				map.put("log", text.toString("UTF-8"));
				MobclickAgent.onEvent(context, "offline_error", map);
				// The file is deleted only after onEvent returns. A file that fails to read stays
				// on disk for the next call.
				file.delete();
			} catch (IOException e) {
				// An error affects only this file; the loop goes on with the next one.
				Log.e(TAG, e.getMessage());
			} finally {
				close(input);
			}
		}
	}
}
