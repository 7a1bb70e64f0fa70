/*
 * Reads up to two lines from a cache file under .zuk on external storage, or from a stream, and
 * exposes them through getters. Both fields start as empty strings. After a load, firstLine is
 * null for empty input, and secondLine may be null when there is only one line.
 */
package com.lenovo.lsf.lenovoid.device;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class UkiCacheStore {

	static final String TAG = UkiCacheStore.class.getSimpleName();
	private String firstLine = "";
	private String secondLine = "";

	private static String getCacheFilePath() {
		return Environment.getExternalStorageDirectory().getPath()
				+ "/.zuk/ukicache.txt";
	}

	/**
	 * A missing file leaves both fields unchanged. On an IO error the fields may already be partly
	 * updated, and the error is printed.
	 */
	public final void loadCache() {
		try {
			if (new File(getCacheFilePath()).exists()) {
				FileInputStream fis = new FileInputStream(getCacheFilePath());
				DataInputStream dis = new DataInputStream(fis);
				BufferedReader br = new BufferedReader(
						new InputStreamReader(dis));

				this.firstLine = br.readLine();
				// The second line is read only after a non-null first line, so with empty input
				// secondLine keeps its previous value.
				if (this.firstLine != null) {
					this.secondLine = br.readLine();
				}
				br.close();
				fis.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Decodes the stream as UTF-8 and reads at most two lines; a null stream does nothing.
	 */
	public final void loadCacheFromStream(InputStream inputStream) {
		if (inputStream != null) {
			try {
				InputStreamReader inputStreamReader = new InputStreamReader(
						inputStream, "utf8");
				BufferedReader reader = new BufferedReader(inputStreamReader);

				this.firstLine = reader.readLine();
				if (firstLine != null) {
					this.secondLine = reader.readLine();
				}

				reader.close();
				inputStreamReader.close();

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public final String getFirstLine() {
		return this.firstLine;
	}

	public final String getSecondLine() {
		return this.secondLine;
	}
}
