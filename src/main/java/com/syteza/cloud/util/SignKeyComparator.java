/*
 * Orders keys by encoding each in GB2312, reading every byte as one ISO-8859-1 char and comparing
 * the results as Java strings, so order follows GB2312 byte values. Any exception makes the pair
 * compare equal.
 */
package com.syteza.cloud.util;

import java.util.Comparator;

final class SignKeyComparator  implements Comparator {
    @Override
    public int compare(Object arg0, Object arg1) {
        int a = 0;
        try {
            a = (new String(arg0.toString().getBytes("GB2312"),
                    "ISO-8859-1"))
                    .compareTo(new String(arg1.toString()
                            .getBytes("GB2312"), "ISO-8859-1"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return a;
    }
}
