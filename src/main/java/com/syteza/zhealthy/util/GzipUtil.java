package com.syteza.zhealthy.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Gzip for request and response bodies, with text as UTF-8.
 */
public class GzipUtil {

    /**
     * @return the text's UTF-8 bytes, gzipped
     */
    public static byte[] compress(String str) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        try {
            gzip.write(str.getBytes("UTF-8"));
        } finally {
            gzip.close();
        }
        return out.toByteArray();
    }

    /**
     * Reads the gzipped stream to its end and closes it.
     *
     * @return the unzipped bytes as UTF-8 text
     */
    public static String uncompress(InputStream in) throws IOException {
        GZIPInputStream gzip = new GZIPInputStream(in);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = gzip.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            gzip.close();
        }
    }
}
