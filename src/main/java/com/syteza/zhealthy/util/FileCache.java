/*
 * Writes a string to a file as UTF-8 bytes and reads a file back into a string. Both directions
 * swallow I/O failures instead of reporting them.
 */
package com.syteza.zhealthy.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;

public class FileCache {

	/**
	 * FileOutputStream replaces any existing content. On a failure the file may be left empty or
	 * partly written, and nothing is reported.
	 */
	public static void write2File(String path, String data) {
		FileOutputStream writer = null;
		try {
			writer = new FileOutputStream(path);
			byte[] datas = data.getBytes("utf-8");
			writer.write(datas);
		} catch (Exception e) {
		} finally {
			try {
				if (writer != null)
					writer.close();
			} catch (IOException ee) {

			}
		}
	}

	/**
	 * Reads in chunks of 100 chars. On a failure it returns whatever was read so far, or an empty
	 * string if the file cannot be opened.
	 */
	public static String readFile(String path) {
		File f = new File(path);
		BufferedReader d = null;
		StringBuffer sb = new StringBuffer();
		try {
			char[] bb = new char[100];
			d = new BufferedReader(new FileReader(f));
			int len;
			while ((len = d.read(bb)) != -1) {
				sb.append(bb, 0, len);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (d != null)
					d.close();
			} catch (IOException ee) {

			}
		}

		return sb.toString();

	}
}
