/*
 * Null-tolerant helpers; toInt's single catch covers null, "", "1.5" and numbers past int range,
 * since parseInt throws NumberFormatException for all.
 */
package vip.lstVIP.www.utils;

public class StringUtils {
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * 0 for null or anything that is no whole number.
     */
    public static int toInt(String str) {
        try {
            return Integer.parseInt(str);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
