/*
 * Static helpers that gather app and device details and prepare request data from them.
 * fillCommonParams fills a caller's map with package, version, device id, time and build fields
 * and turns null values into empty strings. signParams or getSignParam then hash the sorted
 * key/value pairs with a salt, and toQueryString URL-encodes a map. Device ids come from
 * getImeiForSim and getEmmcIdOrEmpty, which rely on MultiSIMDeviceInfo and reflective calls that
 * yield null instead of throwing. decompressToString turns a byte payload, gzipped or not, into
 * text.
 */
package com.syteza.cloud.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.zip.GZIPInputStream;

import org.apache.http.impl.cookie.DateParseException;
import org.apache.http.impl.cookie.DateUtils;

public class DeviceInfo {
    /**
     * Builds a new String from a fixed byte array on each call, decoded with the platform default
     * charset.
     */
    public static String getFixedKey() {
        byte[] bytes = { 'Y', 'O', 'U', 'R', '_', 'K', 'E', 'Y' };
        return new String(bytes);
    }

    public static String getPackageName(Context context) {
        return context.getApplicationInfo().packageName;
    }

    /**
     * Returns the IMEI of the given SIM slot, trying several sources in turn.
     */
    public static String getImeiForSim(Context context, int simId) {
        // The first source is the MultiSIMUtils wrapper, which returns null when that class is
        // absent on the device; null lets the later fallbacks run.
        String imei = MultiSIMDeviceInfo.getInstance(context).getDeviceId(simId);
        LogHelper.log("XUIUtilInternal", "getIMEI simId:" + simId + "," + imei + " by MultiSIMDeviceInfo.getDeviceId(simId)");
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (imei == null || imei.length() == 0) {
            try {
                // getDeviceIdGemini is looked up by reflection. Where TelephonyManager lacks it,
                // ReflectUtil returns null rather than throwing, so control falls through to the
                // next check.
                imei = (String) ReflectUtil.invokeInstanceMethod(tm, "getDeviceIdGemini", new Class<?>[] { int.class }, simId);
                LogHelper.log("XUIUtilInternal", "getIMEI simId:" + simId + "," + imei + " by TelephonyManager.getDeviceIdGemini(simId)");
            } catch (Exception e) {
            }
        }
        if (imei == null || imei.length() == 0) {
            // getDeviceId() takes no slot, so this fallback returns the same single id for any
            // simId.
            imei = tm.getDeviceId();
            LogHelper.log("XUIUtilInternal", "getIMEI simId:" + simId + "," + imei + " by TelephonyManager.getDeviceId()");
        }
        if (imei == null || imei.length() == 0) {
            // Slot 0 reads gsm.imei1, and every other simId, including negative ones, reads
            // gsm.imei2; both pass an empty default.
            if (simId == 0) {
                imei = SystemPropertiesHelper.get("gsm.imei1", "");
            } else {
                imei = SystemPropertiesHelper.get("gsm.imei2", "");
            }
        }
        return imei;
    }

    /**
     * Keys are copied out and sorted with SignKeyComparator. Each key is then followed by its
     * value, and the salt goes last: {b=2, a=1} with salt s hashes "a1b2s". A null value would
     * append the text null; fillCommonParams replaces nulls with empty strings beforehand.
     */
    public static String signParams(Context context, Map<String, String> params, String salt) {
        List<Object> keyList = new ArrayList<Object>();
        Iterator<Entry<String, String>> it = params.entrySet().iterator();
        while (it.hasNext()) {
            keyList.add(it.next().getKey());
        }
        Collections.sort(keyList, new SignKeyComparator());
        StringBuilder data = new StringBuilder();
        for (int i = 0; i < keyList.size(); i++) {
            data.append(keyList.get(i));
            data.append(params.get(keyList.get(i)));
        }
        String result = md5(data.append(salt).toString());
        return result;
    }

    /**
     * Returns the 32-character lowercase hex MD5 of the string's UTF-8 bytes. A byte below 16 gets
     * a leading zero, so 0x0a becomes "0a" rather than "a" and the length stays fixed.
     */
    public static String md5(String s) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] data = digest.digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(data.length * 2);
            for (byte b : data) {
                int v = b & 0xff;
                if (v < 16) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(v));
            }
            return sb.toString();

        } catch (NoSuchAlgorithmException e) {
            // Both checked exceptions are rethrown unchecked, since MD5 and UTF-8 are required on
            // every Java platform.
            throw new RuntimeException("Huh, MD5 should be supported?", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Huh, UTF-8 should be supported?", e);
        }
    }

    /**
     * Joins URL-encoded key=value pairs with & in the map's iteration order. The counter i keeps a
     * trailing & off the last pair, so {a=1} gives "a=1". A null map gives an empty string.
     */
    public static String toQueryString(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            int i = 0;
            for (String key : params.keySet()) {
                sb.append(URLEncoder.encode(key));
                sb.append("=");
                sb.append(URLEncoder.encode(params.get(key)));
                i++;
                if (i < params.size()) {
                    sb.append("&");
                }
            }
        }
        return sb.toString();
    }

    public static String decompressToString(byte[] data) {
        byte[] headers = new byte[] { data[0], data[1] };
        // data needs at least two bytes, because the first two are read as a header before any
        // check.
        int head = readShort(headers);
        boolean gzip = false;
        // gzip streams start with the bytes 1f 8b
        if (head == 0x1f8b) {
            gzip = true;
        }
        InputStream src = null;
        InputStream bs = null;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        StringBuffer sb = new StringBuffer();
        try {
            src = new ByteArrayInputStream(data);
            if (gzip) {
                bs = new GZIPInputStream(src);
            } else {
                // Data without the gzip header passes through unchanged and is read as plain
                // bytes.
                bs = src;
            }
            final int BUFFER = 4096;
            byte[] buf = new byte[BUFFER];
            int n;
            while ((n = bs.read(buf)) != -1) {
                bos.write(buf, 0, n);
            }
            // bos.toString() decodes the bytes with the platform default charset.
            sb.append(bos.toString());
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as a truncated gzip stream, returns null. The finally block still
            // closes the streams and logs.
            return null;
        } finally {
            try {
                if (bs != null) {
                    bs.close();
                }
                if (bos != null) {
                    bos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            LogHelper.log("XUIUtilInternal", "" + sb.toString());
        }
        return sb.toString();
    }

    /**
     * Overwrites these ten keys in the given map and keeps any others. It then replaces every null
     * value in the whole map with an empty string, so the signing and query helpers see no nulls.
     */
    public static void fillCommonParams(Context context, Map<String, String> params) {
        params.put("packageName", getPackageName(context));
        params.put("versionName", getVersionName(context));
        params.put("versionCode", Integer.toString(getVersionCode(context)));
        params.put("sdkVersion", getSdkVersion(context));
        params.put("deviceId1", getImei(context));
        params.put("deviceId2", getEmmcIdOrEmpty(context));
        params.put("timestamp", currentTimestamp());
        params.put("os", getOsVersion());
        params.put("rom", getRomVersion());
        params.put("model", getModel());
        for (String k : params.keySet()) {
            if (params.get(k) == null) {
                params.put(k, "");
            }
        }
    }

    /**
     * Combines two bytes big-endian. s[0] is sign-extended, so a first byte of 0x80 or above
     * yields a negative number that can never match the gzip value. Example: 1f 8b gives 0x1f00 |
     * 0x8b = 0x1f8b.
     */
    private static int readShort(byte[] s) {
        return ((s[0] << 8) | (s[1] & 0xff));
    }

    /**
     * Parses with Apache DateUtils' default HTTP date patterns and returns epoch milliseconds, or
     * 0 when no pattern matches.
     */
    public static long parseDateMillis(String date) {
        long ret = 0;
        try {
            Date d = DateUtils.parseDate(date);
            ret = d.getTime();
        } catch (DateParseException exc) {
        }
        return ret;
    }

    public static String currentTimestamp() {
        // Uses a 24-hour clock in the device's default time zone; each call builds its own
        // formatter, so no formatter state is shared.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return df.format(new Date());
    }

    public static String getVersionName(Context context) {
        PackageInfo info = null;
        try {
            // Looks up this app's own PackageInfo with no flags; a null result gives an empty
            // string.
            info =
                context.getPackageManager().getPackageInfo(context.getApplicationInfo().packageName, 0);
            if (info != null) {
                return info.versionName;
            } else {
                return "";
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return info.versionName;
    }

    /**
     * Uses the same key sort and MD5 as signParams, but with SignKeyComparatorV2, which compares
     * identically. The hash is returned as a ready query fragment: "&sign=" followed by the 32 hex
     * digits.
     */
    public static String getSignParam(Context context, Map<String, String> params, String salt) {
        List<Object> keyList = new ArrayList<Object>();
        Iterator<Entry<String, String>> it = params.entrySet().iterator();
        while (it.hasNext()) {
            keyList.add(it.next().getKey());
        }
        Collections.sort(keyList, new SignKeyComparatorV2());
        StringBuilder data = new StringBuilder();
        for (int i = 0; i < keyList.size(); i++) {
            data.append(keyList.get(i));
            data.append(params.get(keyList.get(i)));
        }
        String result = md5(data.append(salt).toString());
        return "&sign=" + result;
    }

    public static String getRomVersion() {
        return Build.VERSION.INCREMENTAL;
    }

    public static String getSdkVersion(Context context) {
        // Returns a fixed string regardless of context.
        return "1.0.0.0425";
    }

    public static int getVersionCode(Context context) {
        // Returns -1 for a null context or a null PackageInfo; otherwise returns this app's
        // manifest versionCode.
        if (context == null) {
            return -1;
        } else {
            PackageInfo info = null;
            try {
                info =
                    context.getPackageManager().getPackageInfo(context.getApplicationInfo().packageName, 0);
                if (info != null) {
                    return info.versionCode;
                } else {
                    return -1;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            return info.versionCode;
        }
    }

    public static String getModel() {
        return android.os.Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getImei(Context context) {
        // The default device id is always the slot-0 result of the getImeiForSim fallback chain.
        return getImeiForSim(context, 0);
    }

    @SuppressLint("NewApi")
    public static String getEmmcIdOrEmpty(Context context) {
        String id = MultiSIMDeviceInfo.getInstance(context).getEmmcId();
        // A null from MultiSIMDeviceInfo, including when MultiSIMUtils is absent, becomes an empty
        // string, so deviceId2 is never null.
        if (id == null) {
            id = "";
        }
        LogHelper.log("XUIUtilInternal", "deviceId2=" + id);
        return id;
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        // True only when an active network exists and its type is Wi-Fi. With no active network,
        // getActiveNetworkInfo returns null and the result is false.
        if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        }
        return false;
    }
}
