package com.garretra.kshare.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;

public class IOUtil {

	/**
	 * The non-blank lines of the log file in, to be appended to out. A missing or unreadable file
	 * gives an empty list.
	 */
	public static ArrayList<String> readUsefulLog(File in, File out) {
		ArrayList<String> lines = new ArrayList<String>();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(in), "UTF-8"));
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					if (line.trim().length() > 0) {
						lines.add(line);
					}
				}
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			ULog.e("IOUtil", "readUsefulLog " + in, e);
		}
		return lines;
	}

	/** Appends each string as a line. */
	public static void appendFile(File file, ArrayList<String> lines) {
		try {
			Writer writer = new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8");
			try {
				for (String line : lines) {
					writer.write(line);
					writer.write('\n');
				}
			} finally {
				writer.close();
			}
		} catch (IOException e) {
			ULog.e("IOUtil", "appendFile " + file, e);
		}
	}

	/** The whole file as text (UTF-8); empty when it cannot be read. */
	public static StringBuilder readStringToFile(File file) {
		StringBuilder sb = new StringBuilder();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
			try {
				char[] buf = new char[4096];
				int n;
				while ((n = reader.read(buf)) > 0) {
					sb.append(buf, 0, n);
				}
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			ULog.e("IOUtil", "readStringToFile " + file, e);
		}
		return sb;
	}
}
