/*
 * Writes one file or a set of files into a new zip archive, replacing any archive already at the
 * destination. Each source becomes one entry named only by its file name. Both methods copy
 * through a 1024-byte buffer. They return true once every byte has been written and flushed.
 * Errors are printed and give false, but an error while closing is printed without changing the
 * result.
 */
package com.rennora.tool.setting.biz;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipFileUtil {

	private static final int BUFF_SIZE = 1024;

	public boolean zipFile(File resFile,// 需要压缩的文件
			File zipFile// 压缩后的文件
	) {
		boolean returnVal = false;
		ZipOutputStream out = null;// 声明压缩流对象
		BufferedInputStream bins = null;
		// If the source is missing or either argument is null, nothing is touched and false is
		// returned.
		if (resFile != null && resFile.exists() && zipFile != null) {
			try {
				// Parent directories are created only when the archive is absent, since an
				// existing archive already has its parent.
				if (zipFile.exists()) {// 是否存在相关文件
					zipFile.delete();// 删除文件
				} else {
					if (!zipFile.getParentFile().exists()) {
						zipFile.getParentFile().mkdirs();
					}
				}
				zipFile.createNewFile();// 创建文件

				out = new ZipOutputStream(new BufferedOutputStream(
						new FileOutputStream(zipFile), BUFF_SIZE));// 将压缩包文件转为压缩流
				byte[] buf = new byte[BUFF_SIZE];// 创建输入输出流的缓冲区

				bins = new BufferedInputStream(
						new FileInputStream(resFile), BUFF_SIZE);// 将需要压缩的文件读入流中

				ZipEntry entry = new ZipEntry(resFile.getName());// 以源文件名命名压缩包中的条目
				out.putNextEntry(entry);
				// 将源文件写入到zip文件中
				int realLength;
				// The last read may fill only part of the buffer, so only realLength bytes are
				// written. For example, a 2500-byte file goes out as 1024, 1024 and 452 bytes.
				while ((realLength = bins.read(buf)) != -1) {
					out.write(buf, 0, realLength);
				}
				out.flush();
				returnVal = true;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// closeEntry ends the last entry before close writes the archive's central
				// directory.
				try {
					if (bins != null) {
						bins.close();
					}

					if (out != null) {
						out.closeEntry();
						out.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return returnVal;
	}

	public boolean zipFiles(File[] resFile, File zipFile) {
		boolean haveFile = false;
		// If none of the sources exists, false is returned before the destination is touched, so
		// an existing archive is kept.
		for (File f : resFile) {
			if (f.exists()) {
				haveFile = true;
				break;
			}
		}
		if (!haveFile) {
			return false;
		}
		boolean returnVal = false;
		ZipOutputStream out = null;
		BufferedInputStream bins = null;
		if (resFile != null && zipFile != null) {
			try {
				if (zipFile.exists()) {// 是否存在相关文件
					zipFile.delete();// 删除文件
				} else {
					if (!zipFile.getParentFile().exists()) {
						zipFile.getParentFile().mkdirs();
					}
				}

				zipFile.createNewFile();// 创建文件
				out = new ZipOutputStream(new BufferedOutputStream(
						new FileOutputStream(zipFile), BUFF_SIZE));// 将压缩包文件转为压缩流
				byte[] buf = new byte[BUFF_SIZE];// 创建输入输出流的缓冲区

				for (File file : resFile) {
					if (!file.exists()) {
						continue;
					}
					ZipEntry entry = new ZipEntry(file.getName());// 以源文件名命名压缩包中的条目
					// putNextEntry closes the previous entry first. A second source with the same
					// file name makes it throw, and the method returns false.
					out.putNextEntry(entry);
					bins = new BufferedInputStream(new FileInputStream(file),
							BUFF_SIZE);
					// 将源文件写入到zip文件中
					int realLength;
					while ((realLength = bins.read(buf)) != -1) {
						out.write(buf, 0, realLength);
					}
					// Each input is closed after its copy, so the finally block only has to deal
					// with the most recent stream.
					bins.close();
				}

				out.flush();
				returnVal = true;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (bins != null) {
						bins.close();
					}
					if (out != null) {
						out.closeEntry();
						out.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return returnVal;
	}

}
