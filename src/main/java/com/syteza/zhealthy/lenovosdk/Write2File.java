/*
 * Writes a string to a text file in a tokens folder on external storage, but only on builds whose
 * Build.TYPE is userdebug and only while that storage is mounted. In every other case it returns
 * without doing anything. writeToken is the shorthand for token.txt. The private writer copies the
 * string's bytes into a FileOutputStream that overwrites any existing file, and it prints I/O
 * errors instead of throwing them.
 */
package com.syteza.zhealthy.lenovosdk;

import android.os.Build;
import android.os.Environment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 工具类：将数据写入文件
 */
public class Write2File {

    /**
     * Only this build type enables writing; any other type returns at once.
     */
    private static final String VERSION_USER_DEBUG = "userdebug";

    public static void writeToken(String token) {
        writeFile(token,"token");
    }

    /**
     * fileName is a bare name: ".txt" is appended and the file goes under <external
     * storage>/tokens, so writeFile("abc", "token") writes abc into tokens/token.txt.
     */
    public static void writeFile(String str, String fileName) {
        String versionType = Build.TYPE;
        String state = Environment.getExternalStorageState();
        if (!VERSION_USER_DEBUG.equals(versionType)) {
            return;
        }
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            String tokenPath = Environment.getExternalStorageDirectory().toString() + "/tokens";
            File path = new File(tokenPath);
            // Creates just the tokens folder. If that fails, the later open throws and the
            // exception is caught and printed in writeFileSdcardFile.
            if (!path.exists()) {
                path.mkdir();
            }
            File file = new File(tokenPath + "/"+fileName+".txt");
            writeFileSdcardFile(tokenPath + "/"+fileName+".txt", str);
        }
    }


    /**
     * getBytes() without an argument encodes with the platform default charset.
     */
    private static void writeFileSdcardFile(String fileName, String message) {
        FileOutputStream fout = null;
        ByteArrayInputStream byteArrayInputStream = null;
        try {
            fout = new FileOutputStream(fileName);
            byte[] bytes = message.getBytes();
            byteArrayInputStream = new ByteArrayInputStream(message.getBytes());
            int bufsize = 1024;
            byte[] buffer = new byte[bufsize];
            int temp;
            // Reads up to 1024 bytes per pass, writes them one at a time, and flushes after each
            // chunk; a 2500-byte message takes passes of 1024, 1024 and 452.
            while ((temp = byteArrayInputStream.read(buffer)) != -1) {
                for (int i = 0; i < temp; i++) {
                    fout.write(buffer[i]);
                }
                fout.flush();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Each stream is closed in its own try, so a failure closing one does not stop the
            // other from closing.
            if (fout != null) {
                try {
                    fout.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            if (byteArrayInputStream != null) {
                try {
                    byteArrayInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
