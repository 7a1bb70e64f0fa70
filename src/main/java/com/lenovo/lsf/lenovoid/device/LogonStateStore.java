/*
 * Keeps four one-character flags that are mirrored to a file under .zuk on external storage. The
 * flags can be loaded from that file or from any stream, and are written back with the fourth flag
 * set. Each load overwrites only the positions present in its input.
 */
package com.lenovo.lsf.lenovoid.device;

import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class LogonStateStore {

	static final String TAG = LogonStateStore.class.getSimpleName();
	/**
	 * Each position is an independent flag, starting at '0'; loading "11" sets the first two flags
	 * and leaves the last two unchanged.
	 */
	private char[] state = { '0', '0', '0', '0' };

	private static String getStateFilePath() {
		return Environment.getExternalStorageDirectory().getPath()
				+ "/.zuk/logonstate.txt";
	}

	/**
	 * Reads only the first line. A missing file leaves the flags unchanged, and IO errors are
	 * printed and swallowed.
	 */
	public final void loadState() {
		try {
			if (new File(getStateFilePath()).exists()) {
				FileInputStream istrm = new FileInputStream(getStateFilePath());
				DataInputStream dis = new DataInputStream(istrm);
				BufferedReader br = new BufferedReader(
						new InputStreamReader(dis));
				String result;
				try {
					result = br.readLine();
				} finally {
					br.close();
				}
				dis.close();
				istrm.close();

				if (!TextUtils.isEmpty(result)) {
					int indx = result.length();
					if (indx > 0) {
						this.state[0] = result.charAt(0);
					}
					if (indx > 1) {
						this.state[1] = result.charAt(1);
					}
					if (indx > 2) {
						this.state[2] = result.charAt(2);
					}
					if (indx > 3) {
						this.state[3] = result.charAt(3);
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Parses the same way as loadState but decodes the stream as UTF-8; a null stream does
	 * nothing, and closing the reader closes the stream.
	 */
	public final void loadStateFromStream(InputStream inputStream) {
		if (inputStream != null) {
			try {
				InputStreamReader inputStreamReader = new InputStreamReader(
						inputStream, "utf8");
				BufferedReader reader = new BufferedReader(inputStreamReader);

				String tempString;
				try {
					tempString = reader.readLine();
				} finally {
					reader.close();
				}

				if (!TextUtils.isEmpty(tempString)) {
					int indx = tempString.length();
					if (indx > 0) {
						this.state[0] = tempString.charAt(0);
					}
					if (indx > 1) {
						this.state[1] = tempString.charAt(1);
					}
					if (indx > 2) {
						this.state[2] = tempString.charAt(2);
					}
					if (indx > 3) {
						this.state[3] = tempString.charAt(3);
					}
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sets flag 3 before writing, then replaces the file (no append) with exactly four characters
	 * and no newline. The .zuk directory is not created here, so if it is absent the open fails
	 * with FileNotFoundException, which is printed.
	 */
	public final void saveState() {
		this.state[3] = '1';
		try {
			boolean isAppend = false;
			FileOutputStream fout = new FileOutputStream(getStateFilePath(),
					isAppend);
			try {
				fout.write(new String(this.state).getBytes());
				fout.flush();
			} finally {
				fout.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * True only when flags 0 and 1 are '1' and flag 2 is not; for example, "1101" gives true and
	 * "1111" gives false, and flag 3 is ignored.
	 */
	public final boolean isStateReady() {
		boolean ok = (this.state[0] == '1') && (this.state[1] == '1')
				&& (this.state[2] != '1');

		return ok;
	}
}
